package com.melririx.app.search;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a RecyclerView of five fixed titles into a snapping tab strip. The strip runs horizontally
 * on phones and on large screens in portrait, and vertically on large screens in landscape. A
 * touch listener turns each swipe into a move of exactly one step: it updates tabIndex, animates
 * the chosen item to the centre, marks it in the adapter, notifies the listener and vibrates. Taps
 * and outside callers go through selectTab, which posts applySelection to run after layout.
 * tabIndex and selectedPosition are shared by both paths and are kept equal after each move.
 */
public class TitleTabView {

    private final RecyclerView recyclerView;
    private final Context context;
    private TitleAdapter adapter;
    /**
     * The index a swipe steps away from; both applySelection and the swipe handlers write it.
     */
    private int tabIndex=0;
    // 记录选中的position
    private int selectedPosition = -1;
    /**
     * Cleared by the first applySelection call with a real position, so only that first centering
     * is silent.
     */
    private boolean firstScroll = true; // 初始选中不震动

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public TitleTabView(Context context, RecyclerView recyclerView, OnTabSelectedListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        setupRecycler(recyclerView, listener);
    }

    /**
     * Chooses the orientation and padding from screen size and rotation, attaches the adapter and
     * layout manager, and installs the swipe interceptor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupRecycler(RecyclerView recyclerView, OnTabSelectedListener listener) {
        List<String> titles = Arrays.asList("试卷擦除", "拍高数", "拍单题","拍照录题","收集错题");
        int screenW = ScreenUtils.getScreenWidth(context);
        int screenH = ScreenUtils.getScreenHeight(context);
        // Half the screen minus half of 60dp lets the first and last items scroll to the centre.
        // For example, on a 1080px screen where 60dp is 180px, the padding is 540 − 90 = 450px on
        // each side.
        int paddingH = screenW / 2 - ScreenUtils.dpToPx(context, 60.0F) / 2;
        int paddingHE = screenW / 2 - ScreenUtils.dpToPx(context, 60.0F) / 2;

        LinearLayoutManager layoutManager=null;
        if (ScreenUtils.isLargeScreen(context)) {
            // 平板
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏：竖向滑动
                layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                // The top and bottom padding use different heights, so the vertical strip is not
                // symmetric.
                recyclerView.setPadding(0, screenH / 2 - ScreenUtils.dpToPx(context, 74.0F /*height*/) / 2,
                        0, screenH / 2 - ScreenUtils.dpToPx(context, 96.0F /*height*/) / 2);
                // Items draw inside the padding instead of being clipped at it, so neighbouring
                // titles stay visible.
                recyclerView.setClipToPadding(false);
            } else {
                // 竖屏横向
                recyclerView.setPadding(paddingH, 0, paddingHE, 0);
                recyclerView.setClipToPadding(false);
                layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            }

        } else {
            // 手机：始终横向
            recyclerView.setPadding(paddingH, 0, paddingHE, 0);
            recyclerView.setClipToPadding(false);
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        }
        // A tap on an item goes through onTabClicked, so taps and swipes share the listener.
        adapter = new TitleAdapter(titles, position -> onTabClicked(listener, position));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // An effectively final copy, because the anonymous listener below cannot capture the
        // reassigned local.
        LinearLayoutManager finalLayoutManager = layoutManager;
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // These fields hold per-gesture state: scrolled limits each gesture to one step, and
            // down position is the point the move deltas are measured from.
            boolean scrolled = false;
            float downX, downY;

            // A large screen in landscape reacts to a vertical move of more than 2px; any layout
            // reacts to a horizontal move of more than 20px.
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getX();
                        downY = e.getY();
                        scrolled = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;

                        // 横屏竖向滑动
                        if (ScreenUtils.isLargeScreen(context) &&
                                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                                && !scrolled && Math.abs(dy) > 2 ) {
                            scrolled = true;
                            // A negative dy means the finger moved up, which selects the next
                            // item. The index is clamped to the item range, so at the last of five
                            // items it stays at 4.
                            if (dy < 0) { // 下一项
                                tabIndex = Math.min(tabIndex + 1, finalLayoutManager.getItemCount() - 1);
                            } else { // 上一项
                                tabIndex = Math.max(tabIndex - 1, 0);
                            }
                            // The offset is 0 when the target item is not laid out, in which case
                            // the animation does not move anything.
                            int target = getVerticalOffset(tabIndex);
                            smoothScrollVertically(recyclerView, target, 120);
                            if (adapter != null) {
                                adapter.setSelectedPosition(tabIndex);
                                listener.onTabSelected(tabIndex);
                                selectedPosition = tabIndex;
                                vibrate();
                            }
                            // Once this returns true, RecyclerView sends the rest of the gesture
                            // to the empty onTouchEvent, so its own drag scrolling never starts;
                            // scrolled is reset on the next ACTION_DOWN.
                            return true; // 拦截，停止 RecyclerView 默认滑动
                        }
                        // 横向滑动
                        if (!scrolled && Math.abs(dx) > 20) {
                            // Swipes set the state directly instead of calling applySelection, so
                            // they always vibrate and never use up firstScroll.
                            scrolled = true;
                            // A negative dx means the finger moved left, which selects the next
                            // item; the clamp works the same way as in the vertical case.
                            if (dx < 0) { // 下一页
                                tabIndex = Math.min(tabIndex + 1, finalLayoutManager.getItemCount() - 1);
                            } else { // 上一页
                                tabIndex = Math.max(tabIndex - 1, 0);
                            }
                            // 和点击逻辑一致
                            int target = getHorizontalOffset(tabIndex);
                            smoothScrollHorizontally(recyclerView, target, 120);
                            if (adapter != null) {
                                adapter.setSelectedPosition(tabIndex);
                                listener.onTabSelected(tabIndex);
                                selectedPosition = tabIndex;
                                vibrate();
                            }
                            return true; // 拦截，停止 RecyclerView 默认滑动
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scrolled = false;
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });


        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
    }

    /**
     * selectTab may skip a tap on the tab that is already selected, but the listener is still
     * notified after that.
     */
    private void onTabClicked(OnTabSelectedListener listener, int position) {
        selectTab(position,false);
        if (listener != null) listener.onTabSelected(position);
    }

    /**
     * A laid-out item is scrolled exactly to the centre. An item not on screen is only scrolled
     * into view by smoothScrollToPosition, so it may end up off centre.
     */
    private void applySelection(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View target = layoutManager.findViewByPosition(position);
            if (target != null) {
                if (ScreenUtils.isLargeScreen(context)) {
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 横屏直接居中
                        int offsetY = computeVerticalCenterOffset(target);
                        recyclerView.smoothScrollBy(0, offsetY);
                    } else {
                        // 竖屏直接居中
                        int offset = computeHorizontalCenterOffset(target);
                        recyclerView.smoothScrollBy(offset, 0);
                    }
                } else {
                    int offset = computeHorizontalCenterOffset(target);
                    recyclerView.smoothScrollBy(offset, 0);
                }

            } else {
                // 没找到 view 再用普通平滑滚动
                recyclerView.smoothScrollToPosition(position);
            }
        }
        selectedPosition = position;
        tabIndex = position;
        // 更新 adapter
        if (adapter != null) adapter.setSelectedPosition(position);
        // Passing -1 clears the selection without vibrating and without using up firstScroll.
        if (position != -1) {
            if (firstScroll) {
                firstScroll = false;
            } else {
                vibrate();
            }
        }
    }

    /**
     * Returns the signed distance from the item's centre to the list's centre; a positive value
     * means the content scrolls right. For example, an item with left 500 and width 180 has its
     * centre at 590; in a 1080px list the offset is 590 − 540 = 50. The result is 0 when there is
     * no layout manager or the item is not laid out.
     */
    private int getHorizontalOffset(int index){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return 0;
        View target = layoutManager.findViewByPosition(index);
        if (target == null) return 0;
        int childStart = target.getLeft();
        int childWidth = target.getWidth();
        int center = childStart + childWidth / 2;
        int recyclerCenter = recyclerView.getWidth() / 2;
        return   center - recyclerCenter;
    }

    /**
     * The vertical counterpart of getHorizontalOffset, with the same 0 fallback.
     */
    private int getVerticalOffset(int index){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return 0;
        View target = layoutManager.findViewByPosition(index);
        if (target == null) return 0;
        int childTop = target.getTop();
        int childHeight = target.getHeight();
        int centerY = childTop + childHeight / 2;
        int recyclerCenterY = recyclerView.getHeight() / 2;
        return centerY - recyclerCenterY;
    }

    /**
     * The same centre distance as getVerticalOffset, for a view that is already resolved.
     */
    private int computeVerticalCenterOffset(View target) {
        int childTop = target.getTop();
        int childHeight = target.getHeight();
        int centerY = childTop + childHeight / 2;
        int recyclerCenterY = recyclerView.getHeight() / 2;
        return centerY - recyclerCenterY;
    }

    private int computeHorizontalCenterOffset(View target) {
        int childStart = target.getLeft();
        int childWidth = target.getWidth();
        int center = childStart + childWidth / 2;
        int recyclerCenter = recyclerView.getWidth() / 2;
        return center - recyclerCenter;
    }

    /**
     * Each frame scrolls only the difference from the previous animated value, so the steps add up
     * exactly to targetDx whatever the easing. For example, values of 30, 70 and 100 scroll 30, 40
     * and 30. The one-element array lets the lambda update the running total.
     */
    private void smoothScrollHorizontally(RecyclerView rv, int targetDx, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, targetDx);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        int[] lastDx = {0};
        animator.addUpdateListener(a -> {
            int dx = (int) a.getAnimatedValue();
            rv.scrollBy(dx - lastDx[0], 0);
            lastDx[0] = dx;
        });
        animator.start();
    }

    private void smoothScrollVertically(RecyclerView rv, int targetDy, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, targetDy);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        int[] lastDy = {0};
        animator.addUpdateListener(a -> {
            int dy = (int) a.getAnimatedValue();
            rv.scrollBy(0, dy - lastDy[0]);
            lastDy[0] = dy;
        });
        animator.start();
    }

    /**
     * Reads the selection from the adapter; it returns 0 only if no adapter exists.
     */
    public int getSelectedPosition() {
        if (adapter != null) {
            return adapter.getSelectedPosition();
        }
        return 0;
    }

    /**
     * A single 100ms pulse, skipped on devices that have no vibrator.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * When isScroll is false, selecting the current tab again does nothing; when it is true, the
     * tab is centred again anyway.
     */
    public void selectTab(int position,boolean isScroll) {
        if (!isScroll && selectedPosition == position) return;
        // Posting delays the work until after the pending layout pass, so findViewByPosition can
        // find views that have just been bound.
        recyclerView.post(() -> applySelection(position));
    }
}
