/*
 * Manages a floating search-results window and a small eye icon it can collapse into; both are
 * added as TYPE_APPLICATION_OVERLAY windows. showSearchView inflates the window at its saved size
 * and position and wires a horizontal paging RecyclerView with dot indicators, answer text and
 * paper name. It also makes the window draggable and resizable; showResults and showEmpty then
 * fill it. The eye button swaps the window for a draggable icon whose tap restores it. The drag
 * and resize listeners share the layoutParams field, savedWidth/savedHeight and screenLocation,
 * which showSearchView reuses when it re-inflates the window. cropOutSearchWindow paints the
 * window's area white in a screenshot, so captures leave out the overlay.
 */
package com.melririx.app.questionbank.screenreading;

import questionui.HighlightUtils;
import questionui.QuestionType;

import questionhelper.ChoiceHelper;
import questionhelper.FillBlankHelper;
import questionhelper.JudgmentHelper;
import questionhelper.ShortAnswerHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

import com.melririx.app.R;
import com.melririx.app.questionbank.model.QuestionItem;
import com.melririx.app.questionbank.pinyin.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ScreenReadingView {
    private final Context context;
    /**
     * Invoked without a null check, unlike the other two callbacks, so it must be non-null when
     * the frame-select area is tapped.
     */
    private final OnClickCallback onFrameSelectListener;
    private final OnClickCallback onCancelListener;
    private final OnClickCallback onEyeListener;

    private View rootView;
    private TextView answerText;
    private TextView itemNameText;
    private ScrollView emptyScrollView;
    private TextView titleText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private ScreenReadingAdapter adapter;
    private LinearLayout dotContainer;

    /**
     * Assigned only in showSearchView, so methods that add or remove windows need that call first.
     */
    private WindowManager windowManager;
    /**
     * Params of whichever window is current: the search window after showSearchView, the eye icon
     * after showEyeIcon. Listeners read this field at event time, not a captured copy.
     */
    private WindowManager.LayoutParams layoutParams;
    private ImageView eyeIcon;
    /**
     * Only shown in the paper-name header text.
     */
    private int selectedCount;

    // 保存的尺寸，用于恢复视图时保持之前的大小
    private int savedWidth = 0;
    private int savedHeight = 0;
    // 保存的位置，用于恢复视图时保持之前的位置
    private final int[] screenLocation = new int[2];

    public ScreenReadingView(Context context, int selectedCount,
                             OnClickCallback onFrameSelectListener,
                             OnClickCallback onCancelListener,
                             OnClickCallback onEyeListener) {
        this.context = context;
        this.onFrameSelectListener = onFrameSelectListener;
        this.onCancelListener = onCancelListener;
        this.onEyeListener = onEyeListener;
        this.selectedCount = selectedCount;
    }

    /**
     * Replaces the search window with a 20x18 dp icon placed at the eye button's screen position.
     * That position is read while the search window is still attached.
     */
    private void showEyeIcon(ImageView eyeView) {
        // 存储当前的位置
        int[] viewLocation = new int[2];
        eyeView.getLocationOnScreen(viewLocation);

        windowManager.removeView(rootView);

        eyeIcon = new ImageView(context);
        eyeIcon.setImageResource(R.drawable.search_eye_gray);

        // 添加到 WindowManager 中，浮在屏幕上方
        layoutParams = new WindowManager.LayoutParams(
                ScreenUtils.dpToPx(context, 20), ScreenUtils.dpToPx(context, 18),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.START; // 左上角对齐
        layoutParams.x = viewLocation[0]; // 初始位置 X 坐标
        layoutParams.y = viewLocation[1];    // 初始位置 Y 坐标

        // The icon gets both a click listener and drag handling: a tap restores the search window,
        // while a drag only moves the icon.
        eyeIcon.setOnClickListener(eye -> onEyeIconClick(eye));
        makeDraggable(eyeIcon);

        windowManager.addView(eyeIcon, layoutParams);
    }

    private void onEyeIconClick(View v) {
        windowManager.removeView(eyeIcon);
        showSearchView();
        if (onEyeListener != null) {
            onEyeListener.onClick();
        }
    }

    /**
     * Moves the window by the finger's raw-screen delta from the touch-down point. Example: down
     * at x=300 with window x=50, then move to 340, gives window x=90. Returning false on
     * ACTION_DOWN leaves the click listener working; the release that ends a drag is consumed, so
     * a drag fires no click.
     */
    private void makeDraggable(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private int initialTouchX;
            private int initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        initialTouchX = (int) event.getRawX();
                        initialTouchY = (int) event.getRawY();
                        return false;  // 不消费事件，让点击事件继续传递

                    case MotionEvent.ACTION_MOVE:
                        int deltaX = (int) event.getRawX() - initialTouchX;
                        int deltaY = (int) event.getRawY() - initialTouchY;

                        // 拖动视图
                        layoutParams.x = initialX + deltaX;
                        layoutParams.y = initialY + deltaY;
                        windowManager.updateViewLayout(view, layoutParams);

                        // 更新位置信息
                        if (rootView != null) {
                            // Records the search window's on-screen origin for showSearchView to
                            // restore.
                            rootView.getLocationOnScreen(screenLocation);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // 拖动后的抬起由此消费，拖动不再触发点击
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        return Math.abs(event.getRawX() - initialTouchX) > slop
                                || Math.abs(event.getRawY() - initialTouchY) > slop;
                }
                return false;  // 不消费事件，让点击事件继续传递
            }
        });
    }

    /**
     * Stops the capture service, then removes only the search window and tells the owner. rootView
     * stays set but detached, so the next showSearchView inflates a fresh view.
     */
    private void onCloseClick(View view) {
        Intent stopIntent = new Intent(context, ScreenReadingCaptureService.class);
        context.stopService(stopIntent);
        windowManager.removeView(rootView);
        if (onCancelListener != null) {
            onCancelListener.onClick();
        }
    }

    private void onFrameSelectClick(View view) {
        onFrameSelectListener.onClick();
    }

    private void onEyeClick(ImageView eye, View view) {
        showEyeIcon(eye);
    }

    /**
     * The handle consumes its own touches, so resizing does not also move the window through the
     * root's drag listener.
     */
    private void setupResizeHandle() {
        // 调整窗口大小的触摸监听器
        View resizeHandle = rootView.findViewById(R.id.iv_resize_handle);
        resizeHandle.setOnTouchListener(new ResizeTouchListener());
    }

    /**
     * Returns the screenshot from row top+8 down, with the search window's rectangle painted white
     * in the cropped bitmap's coordinates. It returns null when the screenshot, view or params are
     * missing, and returns a mutable uncropped copy if any step throws.
     */
    public Bitmap cropOutSearchWindow(Bitmap screenshotBitmap, int top) {
        if (screenshotBitmap == null || rootView == null || layoutParams == null) {
            return null;
        }

        try {
            int[] viewLocation = new int[2];
            rootView.getLocationOnScreen(viewLocation);
            int leftOffset = viewLocation[0];
            int topOffset = viewLocation[1];

            // Even top = 0 drops 8 rows; if top+8 reaches the height, createBitmap throws and the
            // catch returns the full copy.
            Bitmap bitmap = Bitmap.createBitmap(screenshotBitmap, 0, top + 8,
                    screenshotBitmap.getWidth(),
                    screenshotBitmap.getHeight() - top - 8
            );

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);

            // 清除搜索窗口区域
            canvas.drawRect(
                    leftOffset,
                    topOffset - top - 8,
                    leftOffset + rootView.getWidth(),
                    topOffset + rootView.getHeight() - top - 8,
                    paint
            );
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenshotBitmap.copy(screenshotBitmap.getConfig(), true);
    }

    /**
     * Rebuilds exactly count dots, each 6 dp square with 10 px side margins, and marks the first
     * one active. A count of 0 leaves the container empty.
     */
    private void buildDots(int count) {
        dotContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            int size = ScreenUtils.dpToPx(context, 6);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(10, 0, 10, 0);
            dot.setLayoutParams(layoutParams);
            dot.setBackgroundResource(R.drawable.dot_inactive);
            dotContainer.addView(dot);
        }
        if (count > 0) {
            dotContainer.getChildAt(0).setBackgroundResource(R.drawable.dot_active); // 默认选中第一个点
        }
    }

    /**
     * A position outside the dot range leaves every dot inactive.
     */
    private void updateDots(int position) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            View dot = dotContainer.getChildAt(i);
            if (i == position) {
                dot.setBackgroundResource(R.drawable.dot_active);
            } else {
                dot.setBackgroundResource(R.drawable.dot_inactive);
            }
        }
    }

    /**
     * Returns silently before showSearchView has run. It touches views directly, so it must be
     * called on the main thread. It resets to page 0, swaps in the list and shows the first item's
     * answer and paper name.
     */
    public void showResults(List<QuestionItem> questionItems) {
        if (rootView == null) return;
        int size = questionItems.size();

        if (size == 0) {
            showEmpty();
            return;
        }

        dotContainer.setVisibility(View.VISIBLE);

        emptyScrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (layoutManager != null) layoutManager.scrollToPosition(0);

        adapter.replaceQuestions(questionItems);

        // 更新答案文本
        answerText.setText(buildAnswerText(questionItems.get(0)));

        buildDots(size);

        if (itemNameText != null) {
            itemNameText.setVisibility(View.VISIBLE);
            if (questionItems.get(0) != null && questionItems.get(0).getPaperName() != null) {
                itemNameText.setText(String.format("本地题库:%s", HighlightUtils.truncate(questionItems.get(0).getPaperName(), 15)));
            } else {
                itemNameText.setText("");
            }

            itemNameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posting to the empty view's UI thread lets this be called from any thread. It still needs
     * showSearchView to have run, because emptyScrollView is read directly.
     */
    public void showEmpty() {
        emptyScrollView.post(this::showEmptyState);
    }

    public void setTitle(String title) {
        // Ignored before the first showSearchView, when titleText is still null.
        if (titleText != null) {
            // called from the OCR threads: the text is set on the view's UI thread
            titleText.post(() -> titleText.setText(title));
        }
    }

    /**
     * Removes the search window, or the eye icon it was collapsed to. The parent checks skip
     * removeView for a detached window, which WindowManager would reject.
     */
    public void hideSearchView() {
        // Before any showSearchView both views are null, so the unset windowManager is never
        // touched.
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        if (eyeIcon != null && eyeIcon.getParent() != null) {
            windowManager.removeView(eyeIcon);
        }
    }

    /**
     * Does nothing while the window is attached. Otherwise it inflates a brand-new view and
     * adapter, so earlier results are gone until showResults is called again.
     */
    public void showSearchView() {
        if (rootView != null && rootView.getParent() != null) {
            return;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.screen_reading_search_layout, null);

        // 恢复尺寸
        int width = savedWidth == 0 ? ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 24) : savedWidth;
        int height = savedHeight == 0 ? ScreenUtils.dpToPx(context, 290) : savedHeight;
        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // 确保是系统窗口
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.START; // 设置左上角对齐

        // 恢复位置
        int locationX = screenLocation[0];
        int locationY = screenLocation[1];
        // A value of 0 counts as unsaved, so a window dragged exactly to x = 0 reopens 12 dp in.
        if (locationX <= 0) {
            locationX = ScreenUtils.dpToPx(context, 12);
        }

        if (locationY <= 0) {
            // Places the top 340 dp above the screen bottom, leaving 50 dp below a default 290 dp
            // window.
            locationY = ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 340);
        }
        layoutParams.x = locationX;
        layoutParams.y = locationY;

        // 获取 WindowManager 服务
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 将浮窗视图添加到窗口管理器中
        windowManager.addView(rootView, layoutParams);

        answerText = rootView.findViewById(R.id.tv_answer);
        titleText = rootView.findViewById(R.id.tv_title);

        TextView paperNameText = rootView.findViewById(R.id.tv_paper_name);
        paperNameText.setText(String.format("已选择的%s个本地题库中搜索结果", selectedCount));

        itemNameText = rootView.findViewById(R.id.tv_item_name);

        emptyScrollView = rootView.findViewById(R.id.sl_empty);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new ScreenReadingAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 10));
        dotContainer = rootView.findViewById(R.id.dotContainer);
        // When a fling settles, the snapped page's position drives the dots, the answer text and
        // the paper name. findSnapView returns null when there are no children, which skips the
        // update.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    if (centerView != null) {
                        int pos = layoutManager.getPosition(centerView);
                        // 更新指示点
                        updateDots(pos);
                        updateAnswerText(pos);
                        QuestionItem item = adapter.getQuestion(pos);
                        // A null item or paper name shows as an empty name.
                        String paperName = item == null || item.getPaperName() == null ? "" : item.getPaperName();
                        itemNameText.setText(String.format("本地题库:%s", HighlightUtils.truncate(paperName, 15)));
                    }
                }
            }
        });

        // 关闭搜索视图
        ImageView closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(view -> onCloseClick(view));

        TextView changePapersButton = rootView.findViewById(R.id.tv_change_papers);
        changePapersButton.setVisibility(View.GONE);

        rootView.findViewById(R.id.fl_frame_select).setOnClickListener(view -> onFrameSelectClick(view));

        // 闭眼睛按钮
        ImageView closeEyeButton = rootView.findViewById(R.id.iv_eye);
        closeEyeButton.setOnClickListener(eye -> onEyeClick(closeEyeButton, eye));

        // Root dragging is attached last; it only receives touches that child views such as the
        // resize handle do not consume.
        setupResizeHandle();
        makeDraggable(rootView);
    }

    /**
     * Clears the answer when there is no adapter or pos is past the end of the list.
     */
    private void updateAnswerText(int pos) {
        if (adapter != null) {
            List<QuestionItem> questions = adapter.getQuestions();
            if (questions != null && !questions.isEmpty() && questions.size() > pos) {
                answerText.setText(buildAnswerText(questions.get(pos)));
                return;
            }
        }
        answerText.setText("");
    }

    /**
     * Chooses the answer helper by question type; any other type yields an empty string. Example:
     * answers ["A", "B<br>C"] become "A, B\nC".
     */
    private String buildAnswerText(QuestionItem item) {
        List<String> answerTexts = new ArrayList<>();
        int type = item.getType();
        if (type == QuestionType.JUDGMENT.getValue()) {
            answerTexts = new JudgmentHelper(item).getAnswers();
        } else if (type == QuestionType.SINGLE_CHOICE.getValue() || type == QuestionType.MULTIPLE_CHOICE.getValue()) {
            answerTexts = new ChoiceHelper(item).getAnswers();
        } else if (type == QuestionType.SHORT_ANSWER.getValue()) {
            answerTexts = new ShortAnswerHelper(item).getAnswers();
        } else if (type == QuestionType.FILL_IN_THE_BLANK.getValue()) {
            answerTexts = new FillBlankHelper(item).getAnswers();
        }

        return TextUtils.join(", ", answerTexts).replaceAll("<br>", "\n").replaceAll("<br/>", "\n");
    }

    /**
     * Runs on the UI thread through showEmpty's post.
     */
    private void showEmptyState() {
        answerText.setText("");
        emptyScrollView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        dotContainer.setVisibility(View.GONE);
        itemNameText.setVisibility(View.GONE);
    }

    /**
     * Grows or shrinks the window by the finger's movement; the top-left corner stays fixed
     * because gravity is TOP|START. Returning true on ACTION_DOWN claims the gesture so the MOVE
     * events arrive here. Example: starting at 1008x870 and moving by (-950, +30) gives width 58,
     * clamped to 100, and height 900.
     */
    private class ResizeTouchListener implements View.OnTouchListener {
        private int startX, startY;
        private int startWidth, startHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录手指初始位置
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    startWidth = layoutParams.width;
                    startHeight = layoutParams.height;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // 计算移动距离
                    int deltaX = (int) event.getRawX() - startX;
                    int deltaY = (int) event.getRawY() - startY;

                    // 更新窗口大小
                    layoutParams.width = startWidth + deltaX;
                    layoutParams.height = startHeight + deltaY;

                    // 确保最小尺寸
                    if (layoutParams.width < 100) layoutParams.width = 100;
                    if (layoutParams.height < 100) layoutParams.height = 100;

                    // 保存当前尺寸
                    savedWidth = layoutParams.width;
                    savedHeight = layoutParams.height;

                    // 更新窗口
                    windowManager.updateViewLayout(rootView, layoutParams);
                    return true;
            }
            return false;
        }
    }
}
