/*
 * A LinearLayoutManager that sets each child's width to two thirds of the RecyclerView's current
 * width before the normal measure. In a horizontal list this shows one full card plus part of the
 * next. The width is applied only once the RecyclerView has been laid out with a non-zero width.
 */
package com.melririx.app.questionbank.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinyinLayoutManager extends LinearLayoutManager {

    public PinyinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PinyinLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
        int width = getWidth();
        // Before the first layout getWidth() is 0, so the child keeps its own width. For a width
        // of 900px the target is (int)(900 * 2 / 3.0) = 600px.
        if (width > 0) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // 一个item占容器宽度的2/3
            int targetWidth = (int) (width * 2 / 3.0);
            params.width = targetWidth;
            child.setLayoutParams(params);
        }

        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

}
