/*
 * Links a nested RecyclerView's scrolling to a bottom sheet. Reaching the top of the list expands
 * the sheet, reaching the bottom collapses it, and scrolling in between leaves the sheet's state
 * unchanged.
 */
package com.melririx.app.questionbank.camera;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class NestedRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private BottomSheetBehavior<View> bottomSheetBehavior;

    public NestedRecyclerViewScrollListener(BottomSheetBehavior<View> bottomSheetBehavior) {
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 忽略 newState 的处理
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 处理嵌套 RecyclerView 的滚动状态
        if (!recyclerView.canScrollVertically(-1)) { // 嵌套 RecyclerView 滚动到顶部
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!recyclerView.canScrollVertically(1)) { // 嵌套 RecyclerView 滚动到底部
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // 中间状态不处理，保持当前状态不变
    }
}
