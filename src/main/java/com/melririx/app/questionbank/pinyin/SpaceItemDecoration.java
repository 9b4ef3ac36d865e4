/*
 * Adds a fixed gap to the right of each RecyclerView item; the gap is given in dp and converted to
 * pixels once in the constructor, then reused for every item, leaving the other sides to the
 * superclass.
 */
package com.melririx.app.questionbank.pinyin;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpaceItemDecoration(Context context, int spacing) {
        this.spacing = ScreenUtils.dpToPx(context, spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = spacing; // 设置右边距
    }
}
