/*
 * Runs an overlay window above other apps that holds a horizontal card list. The user can drag it,
 * resize it from a handle, close it, or shrink it to a small eye icon that expands back on tap.
 * Both onCreate and onStartCommand call showFloatView, which inflates the panel and sizes it from
 * the last resized width and height or from 362×290 dp defaults. It places the panel at the last
 * dragged position or at 100,100, then wires the listeners. The shared layoutParams field is
 * reassigned to whichever window is shown, panel or eye, and the drag and resize listeners change
 * that window.
 */
package com.melririx.app.questionbank.floatsearch;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melririx.app.R;
import com.melririx.app.questionbank.pinyin.CardAdapter;
import com.melririx.app.questionbank.pinyin.SpaceItemDecoration;

import app.util.ScreenUtils;

public class FloatSearchService extends Service {
    private WindowManager windowManager;
    private View floatView;
    /**
     * Screen position of the panel, refreshed while it is dragged, so that a panel built again by
     * showFloatView reopens where it was left.
     */
    private final int[] location = new int[2];

    private CardAdapter cardAdapter;
    private WindowManager.LayoutParams layoutParams;
    private ScrollView scrollView;
    private ImageView eyeView;

    private void showFloatView() {
        // Keeps the panel from being added twice: on the first start both onCreate and
        // onStartCommand call this method, so the second call returns here while the panel is
        // still attached.
        if (floatView != null && floatView.getParent() != null) {
            return;
        }
        floatView = LayoutInflater.from(this).inflate(R.layout.float_search_layout, null);
        // 设置窗口参数
        int width = windowWidth == 0 ? ScreenUtils.dpToPx(this, 362.0F) : windowWidth;
        // A zero width or height means no resize has happened yet, so the dp defaults apply; after
        // a resize the stored pixel size is reused.
        int height = windowHeight == 0 ? ScreenUtils.dpToPx(this, 290.0F) : windowHeight;
        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP | Gravity.START;
        int x = location[0];
        int y = location[1];
        // Non-positive coordinates fall back to 100 px. For example, a panel never dragged still
        // has location 0,0 and opens at 100,100, and a panel left flush with the left or top edge
        // is moved back to 100 on that axis.
        x = x <= 0 ? 100 : x;
        y = y <= 0 ? 100 : y;
        layoutParams.x = x;
        layoutParams.y = y;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        windowManager.addView(floatView, layoutParams);
        scrollView = floatView.findViewById(R.id.sl_empty);

        recyclerView = floatView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        floatView.findViewById(R.id.iv_close).setOnClickListener(this::closeFloatView);
        floatView.findViewById(R.id.iv_frame_select).setOnClickListener(FloatSearchService::onFrameSelectClick);

        ImageView ivEye = floatView.findViewById(R.id.iv_eye);
        ivEye.setOnClickListener(v -> onEyeClick(ivEye, v));

        cardAdapter = new CardAdapter();
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 10));

        //放大缩小
        setupResizeHandle();
        //可移动
        makeDraggable(floatView);
    }


    /**
     * Only detaches the window: the service keeps running and floatView keeps its reference, so a
     * later showFloatView inflates a fresh panel.
     */
    private void closeFloatView(View view) {
        windowManager.removeView(floatView);
    }

    private static void onFrameSelectClick(View view) {
    }

    private void onEyeClick(ImageView ivEye, View v) {
        collapseToEyeIcon(ivEye);
    }

    /**
     * The reopened panel takes its place and size from location, windowWidth and windowHeight, not
     * from where the eye icon was.
     */
    private void onEyeIconClick(View view) {
        // 点击后展开，移除眼睛图标，显示悬浮窗
        windowManager.removeView(eyeView);
        showFloatView();
    }

    /**
     * Swaps the panel for a 20×18 dp eye icon placed at the screen position of the panel's eye
     * button, so the icon appears where the user tapped.
     */
    private void collapseToEyeIcon(ImageView ivEye) {
        int[] ivEyeLocation = new int[2];
        ivEye.getLocationOnScreen(ivEyeLocation);
        System.out.println("x:" + ivEyeLocation[0] + "||y:" + ivEyeLocation[1]);
        // 缩小为灰色眼睛图标
        windowManager.removeView(floatView);
        eyeView = new ImageView(this);
        eyeView.setImageResource(R.drawable.search_eye_gray); // 设置灰色眼睛图标

        WindowManager.LayoutParams eyeParam = new WindowManager.LayoutParams(
                ScreenUtils.dpToPx(this, 20.0F),
                ScreenUtils.dpToPx(this, 18.0F),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        // the eye icon's params become the current window params used by the drag listener
        layoutParams = eyeParam;

        eyeParam.gravity = Gravity.TOP | Gravity.START;
        eyeParam.x = ivEyeLocation[0];
        eyeParam.y = ivEyeLocation[1];

        // 点击展开为原始悬浮窗
        eyeView.setOnClickListener(this::onEyeIconClick);
        // A short tap on the eye still reaches the click listener above, because the drag listener
        // returns false for it.
        makeDraggable(eyeView);
        windowManager.addView(eyeView, eyeParam);
    }

    /**
     * Pixel size set by the resize handle; zero until the first resize, which is what makes
     * showFloatView use the dp defaults.
     */
    private int windowWidth = 0;
    private int windowHeight = 0;
    private RecyclerView recyclerView;
    /**
     * Moves the window by the finger's raw screen movement since ACTION_DOWN, added to the window
     * position captured at that moment. For example, a touch down at (300,500) on a window at
     * (100,100) that moves to (340,520) puts the window at (140,120). The listener writes to the
     * shared layoutParams, so target must be the view whose window currently uses those params.
     */
    private void makeDraggable(View target) {
        target.setOnTouchListener(new View.OnTouchListener() {
            private int touchStartX, touchStartY;
            private int viewStartX, viewStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewStartX = layoutParams.x;
                        viewStartY = layoutParams.y;
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - touchStartX;
                        int dy = (int) event.getRawY() - touchStartY;
                        layoutParams.x = viewStartX + dx;
                        layoutParams.y = viewStartY + dy;
                        windowManager.updateViewLayout(target, layoutParams);
                        // Saves the panel's screen position so the next showFloatView reopens it
                        // there.
                        if (floatView != null) {
                            floatView.getLocationOnScreen(location);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release after a drag is consumed, so the drag does not also click.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // For example, with a touch slop of 8 px, a release 5 px from the down
                        // point returns false and counts as a tap, while a release 20 px away is
                        // consumed as a drag.
                        return Math.abs(event.getRawX() - touchStartX) > slop
                                || Math.abs(event.getRawY() - touchStartY) > slop;
                }
                // Returning false lets the view still handle a tap, so click listeners on the
                // same view keep firing.
                return false;
            }
        });
    }

    /**
     * Must run after showFloatView has set layoutParams and windowManager, because the listener
     * reads both.
     */
    private void setupResizeHandle() {
        View resizeHandle = floatView.findViewById(R.id.iv_resize_handle);
        resizeHandle.setOnTouchListener(new ResizeTouchListener());
    }

    /**
     * Changes the panel's width and height by the drag movement while its x and y stay fixed. For
     * example, a start size of 900×700 px and a drag of +50,−30 gives 950×670.
     */
    private class ResizeTouchListener implements View.OnTouchListener {
        private int startWidth;
        private int startHeight;
        private int startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    startWidth = layoutParams.width;
                    startHeight = layoutParams.height;
                    // Returning true on ACTION_DOWN claims the gesture, so the following
                    // ACTION_MOVE events are delivered to this listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - startX;
                    int dy = (int) event.getRawY() - startY;
                    layoutParams.width = startWidth + dx;
                    layoutParams.height = startHeight + dy;
                    // Stored so that a panel built again after close or collapse keeps this size.
                    windowWidth = layoutParams.width;
                    windowHeight = layoutParams.height;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    return true;
            }
            return false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any bind request.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showFloatView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String paperId = "";
        if (intent != null) {
            paperId = intent.getStringExtra("paperId");
        }
        // Removes the eye icon if it is on screen, so that a restart shows the panel in its place
        // and the two never appear together.
        if (windowManager != null && eyeView != null && eyeView.getParent() != null) {
            // 如果眼睛图标已经显示，先移除它
            windowManager.removeView(eyeView);
        }
        showFloatView();
        return super.onStartCommand(intent, flags, startId);
    }
}
