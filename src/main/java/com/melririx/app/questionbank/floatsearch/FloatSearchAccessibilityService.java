/*
 * Shows a movable, resizable overlay window over other apps. When a resize drag ends, it reads
 * text from the active window's accessibility nodes and searches that text in one paper of the
 * local question index, showing the hits as horizontal cards or an empty page. showFloatView
 * builds the window and wires its listeners, and collapseToEyeIcon swaps the window for a small
 * icon whose click rebuilds it. The shared layoutParams field holds the params of whichever window
 * was added last, which is the one the drag and resize listeners change. location, savedWidth and
 * savedHeight outlive rebuilds, so the window reopens where it was and at the size it had.
 */
package com.melririx.app.questionbank.floatsearch;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melririx.app.R;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.QuestionItem;
import com.melririx.app.questionbank.pinyin.CardAdapter;
import com.melririx.app.questionbank.pinyin.SpaceItemDecoration;

import java.util.Collections;
import java.util.List;

import app.util.ScreenUtils;

public class FloatSearchAccessibilityService extends AccessibilityService {

    /**
     * Screen position of floatView's top-left corner, copied on each drag move; showFloatView
     * reuses it for the next window.
     */
    private  final   int[] location = new int[2];
    private View floatView;
    private ImageView eyeIcon;

    private ScrollView emptyScrollView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Size in pixels left by the last resize; 0 means no resize has happened yet.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;

    private RecyclerView recyclerView;
    private CardAdapter cardAdapter;

    /**
     * Root node of the active window, as last read by a frame-select tap or at the end of a
     * resize; only the resize path reads its text.
     */
    private AccessibilityNodeInfo rootNode;

    /** The paper that onStartCommand was given: the text read at the end of a resize is searched in it. */
    private String paperId;



    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        showFloatView();
    }

    private void showFloatView() {
        // 如果已经有悬浮窗，不重复添加
        if (floatView != null && floatView.getParent() != null) return;

        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(this);
        floatView = inflater.inflate(R.layout.float_search_layout, null);

        // With no resize yet, the default of 362 by 290 dp is converted to pixels; after a resize,
        // the saved pixel size is used as is.
        int width = savedWidth == 0 ? ScreenUtils.dp2px(this, 362) : savedWidth;
        int height = savedHeight == 0 ? ScreenUtils.dp2px(this, 290) : savedHeight;

        // 设置布局参数
        layoutParams = new WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        // With START|TOP gravity, x and y are offsets of the window's top-left corner from the
        // screen's top-left corner, and these are the values the drag listener adds its deltas to.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // A stored coordinate of 0 or less, as before any drag or at the screen edge, falls back
        // to 100 px; for example, location (0, 640) gives x=100, y=640.
        layoutParams.x = location[0] <= 0 ? 100 : location[0];
        layoutParams.y = location[1] <= 0 ? 100 : location[1];

        // 添加浮窗
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, so the overlay never takes
        // the keyboard.
        windowManager.addView(floatView, layoutParams);

        //查询结果未空页面
        emptyScrollView = floatView.findViewById(R.id.sl_empty);


        //卡片相关
        recyclerView = floatView.findViewById(R.id.recyclerView);

        // 横向滚动
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        floatView.findViewById(R.id.iv_close).setOnClickListener(this::closeFloatView);
        floatView.findViewById(R.id.fl_frame_select).setOnClickListener(this::captureRootNode);
        floatView.findViewById(R.id.iv_frame_select).setOnClickListener(FloatSearchAccessibilityService::onFrameSelectClicked);

        ImageView eyeButton = floatView.findViewById(R.id.iv_eye);
        eyeButton.setOnClickListener(view -> onEyeClick(eyeButton,view));

        // 设置适配器
        cardAdapter = new CardAdapter();
        recyclerView.setAdapter(cardAdapter);

        // 设置间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 10));


        setupResizeHandle();

        // 启用拖动
        makeDraggable(floatView);
    }

    private void closeFloatView(View view) {
        // Only detaches the window; the fields keep their views, so a later onStartCommand can
        // build a new one.
        windowManager.removeView(floatView);
    }

    private void captureRootNode(View view) {
        // Stores the active window's root without reading any text from it.
        rootNode = getRootInActiveWindow();
    }

    private static void onFrameSelectClicked(View view) {
    }

    private void onEyeClick (ImageView eyeButton,View view) {
        collapseToEyeIcon(eyeButton);
    }
    // 恢复浮窗
    private void restoreFloatView(View view) {
        windowManager.removeView(eyeIcon); // 移除 eyeIcon
        // showFloatView makes fresh views and params, using the saved position and size.
        showFloatView(); // 恢复浮窗
    }


    /**
     * The icon is placed at the eye button's screen position, so it appears where the button was.
     */
    private void collapseToEyeIcon(ImageView eyeButton) {
        // 记录眼睛按钮的屏幕位置
        int[] loc = new int[2];
        eyeButton.getLocationOnScreen(loc);

        // 移除原 floatView
        windowManager.removeView(floatView);

        // 创建 eyeIcon
        eyeIcon = new ImageView(this);
        eyeIcon.setImageResource(R.drawable.search_eye_gray);
        int width = ScreenUtils.dp2px(this, 20);
        int height = ScreenUtils.dp2px(this, 18);
        WindowManager.LayoutParams eyeParams = new WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        // makeDraggable reads the layoutParams field when a touch arrives, so pointing it at
        // eyeParams makes drags on the icon move the icon; showFloatView later replaces it with
        // new params for the window.
        layoutParams = eyeParams;
        eyeParams.gravity = Gravity.START | Gravity.TOP;
        eyeParams.x = loc[0];
        eyeParams.y = loc[1];

        // 设置点击事件，恢复浮窗
       eyeIcon.setOnClickListener(view -> restoreFloatView(view));

        // 可拖动
        makeDraggable(eyeIcon);

        // 显示 eyeIcon
        windowManager.addView(eyeIcon, eyeParams);
    }


    private void makeDraggable(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private int lastX, lastY;
            private int paramX, paramY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // Movement is measured from the touch-down point, not step by step: a
                        // touch down at (300,400) on params (100,100), then moved to (350,380),
                        // gives params (150,80).
                        paramX = layoutParams.x;
                        paramY = layoutParams.y;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        layoutParams.x = paramX + dx;
                        layoutParams.y = paramY + dy;
                        windowManager.updateViewLayout(view, layoutParams);
                        if(floatView != null){
                            // Keeps the window's current screen position, so a rebuild after
                            // collapse or restart opens at the same spot.
                            floatView.getLocationOnScreen(location);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                // The event is never consumed here, so the view's own touch handling still runs.
                return false;
            }
        });
    }

    private void setupResizeHandle() {
        View handle = floatView.findViewById(R.id.iv_resize_handle);

        // Resizing uses its own listener on the handle, which changes width and height instead of
        // x and y.
        handle.setOnTouchListener(new ResizeTouchListener());
    }

    /**
     * 内部类：手动缩放监听
     */
    private class ResizeTouchListener implements View.OnTouchListener {

        private int startWidth, startHeight;
        private int touchDownX, touchDownY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startWidth = layoutParams.width;
                    startHeight = layoutParams.height;
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    // Consuming the touch-down is what makes the handle receive the MOVE and UP
                    // events that follow.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - touchDownX;
                    int dy = (int) event.getRawY() - touchDownY;

                    // Size follows the finger's distance from the touch-down point; for example, a
                    // width of 900 px dragged 120 px to the right becomes 1020 px.
                    layoutParams.width = startWidth + dx;
                    layoutParams.height = startHeight + dy;

                    // Saved on each move, so a window rebuilt later starts at this size.
                    savedWidth =  layoutParams.width;
                    savedHeight =  layoutParams.height;

                    // Always updates floatView, because the handle lives inside it.
                    windowManager.updateViewLayout(floatView, layoutParams);
                    return true;

                case MotionEvent.ACTION_UP:
                    // Release reads the root of the active window and only its direct children,
                    // joining their text with no separator; deeper descendants are not visited.
                    rootNode = getRootInActiveWindow();
                    StringBuilder regionText = new StringBuilder();
                    if (rootNode != null) {

                        // 1. 获取当前节点的文本
                        CharSequence rootText = rootNode.getText();
                        if (rootText != null) {
                            regionText.append(rootText);
                        }

                        for (int i = 0; i < rootNode.getChildCount(); i++) {
                            AccessibilityNodeInfo childNode = rootNode.getChild(i);
                            if (childNode != null) {
                                CharSequence nodeText = childNode.getText();
                                if (nodeText != null) {
                                    regionText.append(nodeText);
                                }
                            }
                        }
                    }
                    // Runs on every release, even when no text was found, in which case the empty
                    // page is shown.
                    searchRegionText(regionText.toString());

                    return false;
            }
            return false;
        }
    }


    /**
     * Searches the text in the paper of the local index and fills the cards; no text, or no hit,
     * shows the empty page.
     */
    private void searchRegionText(String text) {
        // Empty text skips the index and shows the empty page straight away.
        if (text.isEmpty()) {
            showResults(Collections.emptyList());
            return;
        }
        // The search is limited to the paper whose id came from onStartCommand, and results come
        // back through the showResults callback.
        LuceneQuestionIndex.getInstance(this).searchRanked(
                Collections.singletonList(new PaperItem(paperId, "")), text, 3, this::showResults);
    }

    private void showResults(List<QuestionItem> results) {
        // A null or empty result shows the empty page and hides the cards; otherwise the adapter's
        // items are replaced.
        if (results == null || results.isEmpty()) {
            emptyScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            cardAdapter.setItems(results);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A null intent keeps the previous paperId.
            paperId = intent.getStringExtra("paperId");
        }

        // 1. 先把 eyeIcon 移除，如果存在
        if (windowManager != null && eyeIcon != null && eyeIcon.getParent() != null) {
            // The icon is removed first so it does not stay on screen next to the rebuilt window.
            windowManager.removeView(eyeIcon);
        }

        // 2. 重置浮窗
        showFloatView();

        // showFloatView returns early while a window is still attached, so a repeated start only
        // updates paperId.
        return super.onStartCommand(intent, flags, startId);
    }


}
