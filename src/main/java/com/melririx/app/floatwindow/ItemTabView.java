/*
 * Draws a row of four tabs (title, answer, analysis, AI analysis) with exactly one highlighted:
 * the selected tab gets dark text (#333333) and a visible marker icon, the others grey text
 * (#999999) and an invisible icon. init inflates the layout into this view, wires click listeners
 * that only move the highlight, and starts on the title tab. Callers move the highlight through
 * the public show methods, or call setOnTabClickListeners to replace those listeners with ones
 * that also run a callback. setShowAnalysisView and the icon-colour setters change appearance
 * without changing which tab is selected.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melririx.app.R;

public class ItemTabView extends LinearLayout {

    private LinearLayout titleLayout;
    private LinearLayout answerLayout;
    private LinearLayout analysisLayout;
    private LinearLayout aiAnalysisLayout;
    private TextView titleText;
    private TextView answerText;
    private TextView analysisText;
    private TextView aiAnalysisText;
    private ImageView titleIcon;
    private ImageView answerIcon;
    private ImageView analysisIcon;
    private ImageView aiAnalysisIcon;

    /**
     * Only the attribute-set constructor exists, so the view is built from XML layouts or with an
     * explicit AttributeSet.
     */
    public ItemTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the returned view is this view itself and the lookups below
        // search its newly inflated children.
        View view = inflater.inflate(R.layout.float_window_item_tab_view, this, true);
        titleLayout = view.findViewById(R.id.ll_title_ii);
        titleText = view.findViewById(R.id.tv_title_ii);
        titleIcon = view.findViewById(R.id.iv_title_ii);
        answerLayout = view.findViewById(R.id.ll_answer_ii);
        answerText = view.findViewById(R.id.tv_answer_ii);
        answerIcon = view.findViewById(R.id.iv_answer_ii);
        analysisLayout = view.findViewById(R.id.ll_analysis_ii);
        analysisText = view.findViewById(R.id.tv_analysis_ii);
        analysisIcon = view.findViewById(R.id.iv_analysis_ii);
        aiAnalysisLayout = view.findViewById(R.id.ll_ai_analysis_ii);
        aiAnalysisText = view.findViewById(R.id.tv_ai_analysis_ii);
        aiAnalysisIcon = view.findViewById(R.id.iv_ai_analysis_ii);
        // These default listeners only move the highlight; a view holds a single click listener,
        // so setOnTabClickListeners overwrites them.
        titleLayout.setOnClickListener(this::onTitleClick);
        answerLayout.setOnClickListener(this::onAnswerClick);
        analysisLayout.setOnClickListener(this::onAnalysisClick);
        aiAnalysisLayout.setOnClickListener(this::onAiAnalysisClick);
        // Gives a defined starting state: the title tab is highlighted before any click or show
        // call.
        selectTitle();
    }

    private void onTitleClick(View view) {
        selectTitle();
    }

    private void onAnswerClick(View view) {
        selectAnswer();
    }

    private void onAnalysisClick(View view) {
        selectAnalysis();
    }

    private void onAiAnalysisClick(View view) {
        selectAiAnalysis();
    }

    private void selectTitle() {
        titleText.setTextColor(Color.parseColor("#333333"));
        // INVISIBLE rather than GONE keeps the space of the hidden icons, so tab sizes do not
        // shift when the selection moves.
        titleIcon.setVisibility(VISIBLE);
        answerText.setTextColor(Color.parseColor("#999999"));
        answerIcon.setVisibility(INVISIBLE);
        analysisText.setTextColor(Color.parseColor("#999999"));
        analysisIcon.setVisibility(INVISIBLE);
        aiAnalysisText.setTextColor(Color.parseColor("#999999"));
        aiAnalysisIcon.setVisibility(INVISIBLE);
    }

    private void selectAnswer() {
        titleText.setTextColor(Color.parseColor("#999999"));
        titleIcon.setVisibility(INVISIBLE);
        answerText.setTextColor(Color.parseColor("#333333"));
        answerIcon.setVisibility(VISIBLE);
        analysisText.setTextColor(Color.parseColor("#999999"));
        analysisIcon.setVisibility(INVISIBLE);
        aiAnalysisText.setTextColor(Color.parseColor("#999999"));
        aiAnalysisIcon.setVisibility(INVISIBLE);
    }

    private void selectAnalysis() {
        titleText.setTextColor(Color.parseColor("#999999"));
        titleIcon.setVisibility(INVISIBLE);
        answerText.setTextColor(Color.parseColor("#999999"));
        answerIcon.setVisibility(INVISIBLE);
        analysisText.setTextColor(Color.parseColor("#333333"));
        analysisIcon.setVisibility(VISIBLE);
        aiAnalysisText.setTextColor(Color.parseColor("#999999"));
        aiAnalysisIcon.setVisibility(INVISIBLE);
    }

    private void selectAiAnalysis() {
        titleText.setTextColor(Color.parseColor("#999999"));
        titleIcon.setVisibility(INVISIBLE);
        answerText.setTextColor(Color.parseColor("#999999"));
        answerIcon.setVisibility(INVISIBLE);
        analysisText.setTextColor(Color.parseColor("#999999"));
        analysisIcon.setVisibility(INVISIBLE);
        aiAnalysisText.setTextColor(Color.parseColor("#333333"));
        aiAnalysisIcon.setVisibility(VISIBLE);
    }

    /**
     * Moves the highlight without running any callback registered through setOnTabClickListeners.
     */
    public void showTitleTab() {
        selectTitle();
    }

    public void showAnswerTab() {
        selectAnswer();
    }

    public void showAnalysisTab() {
        selectAnalysis();
    }

    public void showAiAnalysisTab() {
        selectAiAnalysis();
    }

    public void setShowAnalysisView(boolean isShow) {
        // GONE removes the analysis tab from the row's layout; it can still be selected through
        // showAnalysisTab while hidden.
        analysisLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps only the marker drawable; icon visibility, and so which tab is selected, is untouched.
     */
    public void setOrangeIcons() {
        titleIcon.setBackgroundResource(R.drawable.location_orange);
        answerIcon.setBackgroundResource(R.drawable.location_orange);
        analysisIcon.setBackgroundResource(R.drawable.location_orange);
        aiAnalysisIcon.setBackgroundResource(R.drawable.location_orange);
    }

    public void setBlackIcons() {
        titleIcon.setBackgroundResource(R.drawable.location_black);
        answerIcon.setBackgroundResource(R.drawable.location_black);
        analysisIcon.setBackgroundResource(R.drawable.location_black);
        aiAnalysisIcon.setBackgroundResource(R.drawable.location_black);
    }

    private void onTitleTabClicked(FloatClickCallback callback, View view) {
        selectTitle();
        // The highlight changes before the callback runs, so the callback sees the new tab already
        // selected.
        callback.onClick();
    }

    private void onAnswerTabClicked(FloatClickCallback callback, View view) {
        selectAnswer();
        callback.onClick();
    }

    private void onAnalysisTabClicked(FloatClickCallback callback, View view) {
        selectAnalysis();
        callback.onClick();
    }

    private void onAiAnalysisTabClicked(FloatClickCallback callback, View view) {
        selectAiAnalysis();
        callback.onClick();
    }

    /**
     * Replaces the default listeners from init, giving each tab its own callback; a null callback
     * makes that tab throw when clicked.
     */
    public void setOnTabClickListeners(FloatClickCallback titleCallback, FloatClickCallback answerCallback, FloatClickCallback analysisCallback, FloatClickCallback aiAnalysisCallback) {
        titleLayout.setOnClickListener(it -> onTitleTabClicked(titleCallback, it));
        answerLayout.setOnClickListener(it -> onAnswerTabClicked(answerCallback, it));
        analysisLayout.setOnClickListener(it -> onAnalysisTabClicked(analysisCallback, it));
        aiAnalysisLayout.setOnClickListener(it -> onAiAnalysisTabClicked(aiAnalysisCallback, it));
    }
}
