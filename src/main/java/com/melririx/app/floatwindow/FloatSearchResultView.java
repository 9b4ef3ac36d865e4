/*
 * Shows search results in a floating overlay window, added through WindowManager during
 * construction. Two ViewPager2 pagers hold the results: pager1 for local question banks and pager2
 * for global results, each with its own adapter and page-number view. The optional tab bar decides
 * which pager is visible. setLocalResults and setGlobalResults store data and attach adapters, but
 * switch the visible panels only when their own tab is current; tab clicks then reuse the stored
 * data. The window opens at half the screen height, and a drag area resizes it between fixed
 * bounds. dismiss removes the window and nulls rootLayout, after which both setters return early.
 */
package com.melririx.app.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.melririx.app.R;
import com.melririx.app.net.model.FloatResultData;
import com.melririx.app.net.model.FloatResultTiResult;
import app.util.ScreenUtils;

import java.util.List;

public class FloatSearchResultView {

    /**
     * Used to add the window, resize it while dragging and remove it on dismiss.
     */
    private final WindowManager windowManager;

    private LinearLayout rootLayout;

    private FloatSearchAdapter adapter1; // 本地

    private FloatSearchAdapter adapter2; // 全局

    private List<FloatResultTiResult> globalResults; // 全局
    private List<FloatResultTiResult> localResults; // 本地

    private LinearLayout loadingLayout;

    private LinearLayout searchAreaLayout;

    private ViewPager2 pager1;

    private ViewPager2 pager2;
    private LinearLayout emptyView;

    private LinearLayout emptyCloseLayout;

    private PageNumView pageNumView1;
    private PageNumView pageNumView2;

    private FlexboxLayout pageNumContainer;

    /**
     * Kept as a field so the drag listener can change the height and push it back through
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    private ConstraintLayout dragArea;

    private MainTabView mainTabView;

    /**
     * Set by setGlobalResults before its null check, so it turns true even for null data or after
     * dismiss.
     */
    private boolean dataLoaded = false;

    private TextView searchAreaTv;

    private Context context;

    /**
     * May be null; every use checks for that first.
     */
    private final FloatClickCallback closeCallback;
    private final boolean showTabs; // 是否显示顶部tab栏

    /**
     * Only used to format the search-area text. setLocalResults updates it, and it is 0 until that
     * first call.
     */
    private int selectedCount = 0; // 已选择的本地题库数量

    private TextView changePapersTv; // 切换试卷

    /**
     * The window is added to the screen during construction, through initView, so creating the
     * object is what shows the overlay.
     */
    public FloatSearchResultView(Context context, boolean showTabs, FloatClickCallback callback) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
        this.closeCallback = callback;
        this.showTabs = showTabs;
        initView();
    }

    private void showGlobalSearch() {
        searchAreaTv.setVisibility(View.VISIBLE);
        searchAreaTv.setText("全局搜索:在整个学习宝中的搜索结果");
        if (!dataLoaded) {
            // 未请求到数据
            if (closeCallback != null) {
                closeCallback.onClick();
            }
        }
        // With no global data both pagers hide. Otherwise pager2 and its page-number container
        // show, and the local pager's numbers hide.
        if (globalResults == null || globalResults.isEmpty()) {
            showEmpty();
            pager1.setVisibility(View.GONE);
            pager2.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            pager1.setVisibility(View.GONE);
            pager2.setVisibility(View.VISIBLE);
            pageNumView1.setVisibility(View.GONE);
            pageNumContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab handler for the local tab, using results stored earlier. It calls showNoResult rather
     * than showEmpty, so the empty view's close button is hidden.
     */
    private void showLocalSearch() {
        searchAreaTv.setVisibility(View.VISIBLE);
        // 修改显示文字
        searchAreaTv.setText(String.format("在已选择的%s个本地题库中的搜索结果", selectedCount));
        // 显示本地的结果
        if (localResults == null || localResults.isEmpty()) {
            showNoResult();
            pager1.setVisibility(View.GONE);
            pager2.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            pager1.setVisibility(View.VISIBLE);
            pager2.setVisibility(View.GONE);
            pageNumView1.setVisibility(View.VISIBLE);
            pageNumContainer.setVisibility(View.GONE);
        }
    }

    private void onAllCloseClick(View view) {
        dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragListener() {
        // The anonymous listener keeps its start values in its own fields, so they persist between
        // the events of one gesture.
        dragArea.setOnTouchListener(
            new View.OnTouchListener() {
                private float touchDownY;
                private float dragOffsetY;
                private float startRawY;
                private int startHeight;

                // Both bounds are computed once, when the listener is created: 100dp at the bottom
                // and the screen height minus 100dp at the top. For example, on a 2000px screen at
                // density 2 the height ranges from 200px to 1800px.
                private int minHeight = toPx(100);

                private int maxHeight =
                    ScreenUtils.getScreenHeight(context) -
                    toPx(100);

                private int middleHeight = (maxHeight + minHeight) / 2;
                private long lastMoveTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The finger position and the current window height become the base
                            // for the whole drag, so each move is measured from the start rather
                            // than from the previous event.
                            touchDownY = event.getRawY();
                            startRawY = event.getRawY();
                            startHeight = layoutParams.height;
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            long currentTime = System.currentTimeMillis();
                            // A move that arrives within 16ms of the last accepted one is dropped,
                            // which is about one update per frame at 60Hz. The next accepted move
                            // still uses the absolute offset from the start, so no distance is
                            // lost.
                            if (currentTime - lastMoveTime > 16) { // 只在两次操作间隔>16ms时才更新界面
                                lastMoveTime = currentTime;

                                // 计算新高度
                                float totalDrag = startRawY - event.getRawY();
                                int newHeight = startHeight + (int) totalDrag;

                                // 限制高度范围
                                newHeight = Math.max(
                                    minHeight,
                                    Math.min(newHeight, maxHeight)
                                );
                                // 只有在高度真正改变时才更新布局
                                if (layoutParams.height != newHeight) {
                                    layoutParams.height = newHeight;
                                    // 只在需要时更新 WindowManager
                                    windowManager.updateViewLayout(
                                        rootLayout,
                                        layoutParams
                                    );
                                }
                            }
                            // Every handled action returns true, which keeps the drag area
                            // receiving the rest of the gesture after ACTION_DOWN.
                            return true;
                        case MotionEvent.ACTION_UP:
                            dragOffsetY = event.getRawY() - touchDownY;
                            return true;
                    }
                    return false;
                }
            }
        );
    }

    // 页码点击不做处理
    private static void onLocalPageNumClick(int pos) {
    }

    private void updateLocalPageNum() {
        // Binds the numbers at position 0 with an empty click handler. Later page changes rebind
        // them with a handler that scrolls the pager.
        pageNumView1.bind("#FD7601", localResults, 0, FloatSearchResultView::onLocalPageNumClick);
    }

    private void onEmptyCloseClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    // 页码点击不做处理
    private static void onGlobalPageNumClick(int pos) {
    }

    private void updateGlobalPageNum() {
        pageNumView2.bind("#333333", globalResults, 0, FloatSearchResultView::onGlobalPageNumClick);
    }

    /**
     * Scales by the display density: at density 2, 100dp becomes 200px.
     */
    private int toPx(int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    private void initView() {
        if (rootLayout != null && rootLayout.getParent() != null) {
            windowManager.removeView(rootLayout);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the window manager owns the root view. The window
        // layout params are supplied at addView instead.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.floating_search_layout, null);

        dragArea = rootLayout.findViewById(R.id.ll_drag_area);

        loadingLayout = rootLayout.findViewById(R.id.ll_loading);
        searchAreaLayout = rootLayout.findViewById(R.id.ll_search_area);
        searchAreaTv = rootLayout.findViewById(R.id.tv_search_area);
        View splitLine = rootLayout.findViewById(R.id.v_split_line); // 分割线
        // 试卷切换入口
        changePapersTv = rootLayout.findViewById(R.id.tv_change_papers);
        // 全局搜索页面显示关闭按钮
        LinearLayout allCloseLayout = rootLayout.findViewById(R.id.ll_all_close);
        // 点击关闭按钮
        allCloseLayout.setOnClickListener(this::onAllCloseClick);

        mainTabView = rootLayout.findViewById(R.id.mainTabView);
        mainTabView.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        changePapersTv.setVisibility(View.GONE);
        // 搜索提示区域距离tab的间距

        FrameLayout.LayoutParams searchAreaParams = (FrameLayout.LayoutParams) searchAreaLayout.getLayoutParams();
        if (showTabs) {
            // 增加10dp间距
            searchAreaParams.topMargin = ScreenUtils.dpToPx(context, 10);
        } else {
            searchAreaParams.topMargin = 0;
        }
        searchAreaLayout.setLayoutParams(searchAreaParams);

        splitLine.setVisibility(showTabs ? View.VISIBLE : View.GONE);

        // This standalone close button shows only when the tab bar is hidden.
        allCloseLayout.setVisibility(showTabs ? View.GONE : View.VISIBLE);

        if (showTabs) {
            // Tab clicks only switch panels using stored results; they never request data.
            mainTabView.setOneSearchTypeEnabled(true);
            mainTabView.setOnClickOneTab(this::showLocalSearch);
            mainTabView.setOnClickAllTab(this::showGlobalSearch);
        }

        pager1 = rootLayout.findViewById(R.id.viewpager1);
        pager2 = rootLayout.findViewById(R.id.viewpager2);
        emptyView = rootLayout.findViewById(R.id.ll_empty_view);

        emptyCloseLayout = rootLayout.findViewById(R.id.ll_empty_close);
        emptyCloseLayout.setOnClickListener(this::onEmptyCloseClick);

        pageNumView1 = rootLayout.findViewById(R.id.pageNumView1);
        pageNumView2 = rootLayout.findViewById(R.id.pageNumView2);
        pageNumContainer = rootLayout.findViewById(R.id.fl_pageNumView2);

        // Full width, half the screen height, an application overlay window type, and
        // FLAG_NOT_FOCUSABLE so that key input keeps going to the window underneath.
        layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, // 宽度全屏
            ScreenUtils.getScreenHeight(context) / 2, // 初始高度为屏幕一半
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        );

        // Bottom gravity pins the window's bottom edge, so height changes in the drag listener
        // move only its top edge.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(rootLayout, layoutParams);

        setupDragListener();

        LinearLayout closeBtnLayout = rootLayout.findViewById(R.id.ib_close);
        closeBtnLayout.setOnClickListener(this::onCloseClick);

        // 本地
        adapter1 = new FloatSearchAdapter();
        // Both adapters get dismiss as their callback, so an action inside a result closes the
        // whole window.
        adapter1.setCallback(this::dismiss);

        // 全局
        adapter2 = new FloatSearchAdapter();
        adapter2.setCallback(this::dismiss);

        // 初始不显示
        if (showTabs) {
            showNoResult();
        } else {
            showEmpty();
        }
    }

    /**
     * Only the loading layout changes here and in hideLoading; the result panels underneath keep
     * their state.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides pager1 but not pager2, and also hides the empty view's close button. showEmpty instead
     * hides pager2 and leaves that button as it is.
     */
    public void showNoResult() {
        emptyCloseLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        pageNumView1.setVisibility(View.GONE);
        pageNumContainer.setVisibility(View.GONE);
        pager1.setVisibility(View.GONE);
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        pageNumView1.setVisibility(View.GONE);
        pageNumContainer.setVisibility(View.GONE);
        pager2.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void setGlobalResults(FloatResultData resultData) {
        dataLoaded = true;
        if (rootLayout == null) return;
        // 0 本地 1全局
        if (resultData == null) {
            // As with results, the views switch only when the global tab is current.
            if (mainTabView.getCurrentTabIndex() == 1) {
                showEmpty();
            }
        } else {
            int currentTabIndex = mainTabView.getCurrentTabIndex();
            if (currentTabIndex == 1) {
                // 全局搜索
                searchAreaTv.setText("全站搜索:在整个学习宝中的搜索结果");
            }
            // The stored list is replaced even when the new one is null or empty, whereas
            // setLocalResults keeps its previous list in that case.
            globalResults = resultData.getTiResult();
            if (globalResults == null || globalResults.isEmpty()) {
                if (currentTabIndex == 1) {
                    showEmpty();
                }
                return;
            }
            // Type 1000 gets item type 2 and every other type gets 1. The marked items then go to
            // the adapter together with the list.
            for (FloatResultTiResult result : globalResults) {
                if (result.getType() == 1000) {
                    result.setItemType(2);
                } else {
                    result.setItemType(1);
                }
            }
            if (adapter2 == null) {
                adapter2 = new FloatSearchAdapter();
                adapter2.setCallback(this::dismiss);
            }
            pager2.setAdapter(adapter2);
            // 指示页切换
            pager2.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    private void scrollPager(int pos) {
                        pager2.setCurrentItem(pos, true);
                    }

                    private void updatePageNum(int position) {
                        pageNumView2.bind(
                            "#333333",
                            globalResults,
                            position,
                            this::scrollPager
                        );
                    }

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        pager2.post(() -> updatePageNum(position));
                    }
                }
            );
            adapter2.setResults(globalResults);
            if (currentTabIndex == 1) {
                // Binds the numbers at position 0 once the queued work runs. The visibility
                // changes below then show only the global panels.
                pager2.post(this::updateGlobalPageNum);
                emptyCloseLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                pageNumView1.setVisibility(View.GONE);
                pageNumContainer.setVisibility(View.VISIBLE);
                pager1.setVisibility(View.GONE);
                pager2.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLocalResults(List<FloatResultTiResult> localResults, int selectedOneCount) {
        // Stored before the early return, so showLocalSearch uses the latest count even after
        // dismiss.
        this.selectedCount = selectedOneCount;
        if (rootLayout == null) return;
        int currentTabIndex = mainTabView.getCurrentTabIndex(); // 0 本地 1 全局
        if (currentTabIndex == 0) {
            // 本地搜索
            searchAreaTv.setText(String.format("在已选择的%s个本地题库中的搜索结果", selectedOneCount));
        }
        // On null or empty input the previous localResults are kept. Only the visible state
        // changes, and only when the local tab is current.
        if (localResults == null || localResults.isEmpty()) {
            if (currentTabIndex == 0) {
                showNoResult();
            }
            return;
        }
        this.localResults = localResults;
        if (localResults.isEmpty()) {
            showNoResult();
        } else {
            //标题显示编号， 123, 解析的标题显示结果1
            for (int i = 0; i < this.localResults.size(); i++) {
                // Numbering is 1-based: the third result gets title1 "3" and title2 "结果3". The
                // caller's items are changed in place.
                this.localResults.get(i).setTitle1(String.valueOf(i + 1));
                this.localResults.get(i).setTitle2("结果" + (i + 1));
            }

            if (adapter1 == null) {
                adapter1 = new FloatSearchAdapter();
                adapter1.setCallback(this::dismiss);
            }
            // Same pattern as pager2: the adapter is attached, and each selected page rebinds
            // pageNumView1 in orange with a handler that scrolls pager1.
            pager1.setAdapter(adapter1);
            pager1.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    private void scrollPager(int pos) {
                        pager1.setCurrentItem(pos, true);
                    }

                    private void updatePageNum(int position) {
                        pageNumView1.bind(
                            "#FD7601",
                            FloatSearchResultView.this.localResults,
                            position,
                            this::scrollPager
                        );
                    }

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        pager1.post(() -> updatePageNum(position));
                    }
                }
            );
            // The adapter receives the same list object the caller passed in, with the titles
            // written above.
            adapter1.setResults(this.localResults);
            if (currentTabIndex == 0) {
                pager1
                    .post(
                        this::updateLocalPageNum
                    );
                emptyCloseLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                pageNumView1.setVisibility(View.VISIBLE);
                pageNumContainer.setVisibility(View.GONE);
                pager1.setVisibility(View.VISIBLE);
                pager2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls after the first do nothing because rootLayout is null by then. The window is only
     * added in the constructor, so a new instance is needed to show it again.
     */
    public void dismiss() {
        if (rootLayout != null && rootLayout.getParent() != null) {
            windowManager.removeView(rootLayout);
            rootLayout = null;
        }
    }
}
