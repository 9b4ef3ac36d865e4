/*
 * Shows two search-mode tabs, one-question search (index 0) and all-question search (index 1),
 * marking the selected one with a bold label and a visible underline view while currentTabIndex
 * records the choice. Until setOnClickOneTab is called the one-question tab has no click listener,
 * and the all tab's default listener only moves the highlight without changing the index.
 * Callbacks registered through the setters run after both the highlight and the index are updated,
 * so they can read getCurrentTabIndex.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melririx.app.R;

/**
 * 全部题目 还是 一题搜索
 */
public class MainTabView extends ConstraintLayout {

    private LinearLayout oneTypeLayout;
    private TextView oneTypeText;
    private View oneTypeSelect;
    private LinearLayout allTypeLayout;
    private TextView allTypeText;
    private View allTypeSelect;
    /**
     * 当前选择的Tab，0表示一题搜索，1表示全部搜索
     */
    private int currentTabIndex = 0;

    public MainTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.float_window_search_main_tab, this, true);
        oneTypeLayout = rootView.findViewById(R.id.ll_top_one_search_type);
        oneTypeText = rootView.findViewById(R.id.tv_top_one_search_text);
        oneTypeSelect = rootView.findViewById(R.id.v_top_one_search_select);
        allTypeLayout = rootView.findViewById(R.id.ll_top_all_search_type);
        allTypeText = rootView.findViewById(R.id.tv_top_all_search_text);
        allTypeSelect = rootView.findViewById(R.id.v_top_all_search_select);
        allTypeLayout.setOnClickListener(this::onAllTypeClick);
        if (attributeSet!=null) {
            TypedArray obtainAttrs = getContext().obtainStyledAttributes(attributeSet, R.styleable.MainTabView);
            // hideOneTypeSearch only presets the index to 1; the tab visuals stay as the layout
            // defines them until a select method runs.
            boolean isHideOneTypeSearch = obtainAttrs.getBoolean(R.styleable.MainTabView_hideOneTypeSearch, false);
            if (isHideOneTypeSearch) {
                currentTabIndex = 1;
            }
            // recycle returns the TypedArray for reuse, so it must come after the last attribute
            // read.
            obtainAttrs.recycle();
        }
    }

    /**
     * Default listener: moves the highlight only, so getCurrentTabIndex keeps its old value until
     * setOnClickAllTab replaces this listener.
     */
    private void onAllTypeClick(View view) {
        selectAllTab();
    }

    private void handleAllTabClick(FloatClickCallback callback, View view) {
        selectAllTab();
        currentTabIndex = 1;
        callback.onClick();
    }

    private void handleOneTabClick(FloatClickCallback callback, View view) {
        selectOneTab();
        currentTabIndex = 0;
        callback.onClick();
    }

    private void selectAllTab() {
        oneTypeSelect.setVisibility(View.GONE);
        allTypeSelect.setVisibility(View.VISIBLE);
        oneTypeText.setTypeface(null, Typeface.NORMAL);
        allTypeText.setTypeface(null, Typeface.BOLD);
    }

    private void selectOneTab() {
        oneTypeSelect.setVisibility(View.VISIBLE);
        allTypeSelect.setVisibility(View.GONE);
        oneTypeText.setTypeface(null, Typeface.BOLD);
        allTypeText.setTypeface(null, Typeface.NORMAL);
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void setOnClickAllTab(FloatClickCallback callback) {
        allTypeLayout.setOnClickListener(view -> handleAllTabClick(callback, view));
    }

    public void setOnClickOneTab(FloatClickCallback callback) {
        oneTypeLayout.setOnClickListener(view -> handleOneTabClick(callback, view));
    }

    /**
     * Sets highlight and index together; passing false selects the all tab.
     */
    public void setOneSearchTypeEnabled(boolean isEnabled) {
        if (isEnabled) {
            selectOneTab();
            currentTabIndex = 0;
        } else {
            currentTabIndex = 1;
            selectAllTab();
        }
    }
}
