/*
 * Shows and moves a floating overlay button that starts captures. show inflates the button and
 * sizes it from a stored preference. It attaches a touch listener and adds the view as an
 * application overlay at the stored or default position; calling show again replaces the earlier
 * view. Each touch goes through handleTouch, which drags the window, runs a 2-second long-press
 * timer that posts HideFloatBtnEvent, and feeds a GestureDetector wrapping
 * FloatBtnGestureListener. dismiss removes the view if it is attached.
 */
package com.melririx.app.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melririx.app.R;

import app.util.PreferenceStore;
import app.util.ScreenUtils;
import org.greenrobot.eventbus.EventBus;
import event.HideFloatBtnEvent;

public class FloatButtonWindow {
    private WindowManager windowManager;
    private final Context context;


    private GestureDetector gestureDetector;


    private LinearLayout floatView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used only to measure whether the finger left
     * the touch slop.
     */
    private float downX;
    private float downY;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Previous raw finger position; handleDrag moves the window by the difference from it on each
     * move.
     */
    private int lastRawX;
    private int lastRawY;

    public FloatButtonWindow(Context context) {
        this.context = context;
    }

    /**
     * Main-looper handler passed to FloatBtnGestureListener, which runs the delayed capture on it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean longPressTriggered = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be created on a thread with a looper, such as the main thread.
     */
    private Handler delayHandler = new Handler();

    // 拖动时让悬浮按钮跟随手指移动，并保存位置
    private void handleDrag(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            // Offsets add up move by move. Example: down at (500, 800) then a move to (510, 795)
            // adds 10 to x and -5 to y, and the next move is measured from (510, 795).
            int deltaX = rawX - lastRawX;
            int deltaY = rawY - lastRawY;
            lastRawX = rawX;
            lastRawY = rawY;
            layoutParams.x += deltaX;
            layoutParams.y += deltaY;
            // The position is stored on every move step, so the next show reopens the button where
            // it was last dragged.
            PreferenceStore.getInstance("FloatBtnPosition").putInt("positionX", layoutParams.x);
            PreferenceStore.getInstance("FloatBtnPosition").putInt("positionY", layoutParams.y);
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    // 长按触发
    private void onLongPressTriggered() {
        longPressTriggered = true;
        HideFloatBtnEvent hideEvent = new HideFloatBtnEvent();
        EventBus.getDefault().post(hideEvent);
    }

    // 按下2秒未抬起且未移出触摸阈值时视为长按
    private boolean handleTouch(int touchSlop, View view, MotionEvent event) {
        // Dragging runs for every event, even within the slop; the slop only decides whether the
        // long-press timer survives.
        handleDrag(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            longPressTriggered = false;
            downX = event.getRawX();
            downY = event.getRawY();
            // Fires after 2000 ms unless an up, a cancel or a move beyond the slop clears it
            // first.
            delayHandler.postDelayed(() -> onLongPressTriggered(), 2000);
        } else if (action == MotionEvent.ACTION_UP) {
            // removeCallbacksAndMessages(null) clears everything queued on delayHandler, which
            // holds only the long-press runnable.
            delayHandler.removeCallbacksAndMessages(null);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Raw coordinates, as in handleDrag: the window follows the finger, so the position in
            // the view stays the same during a drag.
            float dx = Math.abs(event.getRawX() - downX);
            float dy = Math.abs(event.getRawY() - downY);
            // Example: with a touch slop of 8 px, a 10 px move on either axis cancels the long
            // press, while a 6 px wobble keeps it.
            if (dx >= touchSlop || dy >= touchSlop) {
                delayHandler.removeCallbacksAndMessages(null);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        // GestureDetector treats movement beyond its own slop as a scroll, so a drag does not also
        // count as a tap.
        return gestureDetector.onTouchEvent(event);
    }

    public void dismiss() {
        if (windowManager != null) {
            // removeView throws for a view that is not attached, hence the parent check; dismiss
            // before show does nothing.
            if (floatView != null && floatView.getParent() != null) {
                windowManager.removeView(floatView);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(ScreenCapturer screenCapturer) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Removing an attached view first keeps repeated show calls from stacking two buttons.
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
        floatView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.search_float_btn_view, null);
        gestureDetector = new GestureDetector(context, new FloatBtnGestureListener(screenCapturer, mainHandler));
        // The stored flag picks a 14 dp icon with the small drawable, or a 44 dp icon with the
        // normal one.
        boolean isShowSmallIcon = PreferenceStore.getInstance("RNFloatWindow").getBoolean("isShowSmallIcon", false);
        ImageView searchButton = floatView.findViewById(R.id.ib_search);
        if (isShowSmallIcon) {
            ViewGroup.LayoutParams buttonParams = searchButton.getLayoutParams();
            buttonParams.width = ScreenUtils.dp2px(context, 14.0F);
            buttonParams.height = ScreenUtils.dp2px(context, 14.0F);
            searchButton.setLayoutParams(buttonParams);
            searchButton.setBackgroundResource(R.drawable.quick_search_float_btn_small);
        } else {
            ViewGroup.LayoutParams buttonParams = searchButton.getLayoutParams();
            buttonParams.width = ScreenUtils.dp2px(context, 44.0F);
            buttonParams.height = ScreenUtils.dp2px(context, 44.0F);
            searchButton.setLayoutParams(buttonParams);
            searchButton.setBackgroundResource(R.drawable.quick_search_float_btn);
        }
        if (gestureDetector != null) {
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            floatView.setOnTouchListener((v, event) -> handleTouch(touchSlop, v, event));
        }
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                PixelFormat.TRANSPARENT);
        // NOT_FOCUSABLE keeps key input with the window below, and NOT_TOUCH_MODAL lets touches
        // outside the button reach other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Application overlays need the overlay permission; addView fails without it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // This replaces the TRANSPARENT format passed to the constructor.
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, the same
        // space the raw drag deltas use.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // 默认位置靠近屏幕右下方
        int defaultX = widthPixels - ScreenUtils.dp2px(context, 100.0F);
        int defaultY = heightPixels - ScreenUtils.dp2px(context, 200.0F);
        // A stored position always wins; the default applies only until the first drag has been
        // saved.
        layoutParams.x = PreferenceStore.getInstance("FloatBtnPosition").getInt("positionX", defaultX);
        layoutParams.y = PreferenceStore.getInstance("FloatBtnPosition").getInt("positionY", defaultY);
        windowManager.addView(floatView, layoutParams);
    }
}
