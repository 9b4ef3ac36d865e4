/*
 * Runs a floating overlay window for pinyin searching, with an input field fed by an in-window A–Z
 * keyboard and a horizontal carousel of result cards. onStartCommand stores the selected papers
 * and the search index, then adds the window again if needed. The search key sends the typed
 * letters and the papers to searchPinyinWithLog, whose callback fills CardAdapter or shows the
 * empty view. The window can be dragged, resized from a handle, collapsed into a small eye icon
 * and restored. layoutParams always describes whichever window is attached, while savedWidth,
 * savedHeight and screenLocation carry size and position across re-adds.
 */
package com.melririx.app.questionbank.pinyin;

import questionui.EventReporter;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.melririx.app.R;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.QuestionItem;
import com.melririx.app.questionbank.nsearch.SearchType;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PinyinSearchService extends Service {

    /**
     * Last on-screen position of the panel, written while dragging and read when the panel is
     * added again. A coordinate of 0 or less counts as unset and falls back to the default.
     */
    private final int[] screenLocation = new int[2];

    private WindowManager windowManager;
    /**
     * Shared by the panel, the drag and resize listeners and the eye icon. showEyeIcon replaces
     * it, so the panel's size must come from savedWidth and savedHeight when it returns.
     */
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private ImageView eyeView;

    private ScrollView emptyView;
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private TextView resultTitleView;

    private LinearLayout letterLayout;
    private EditText inputView;

    private List<PaperItem> paperItems;
    private LuceneQuestionIndex searchStore;

    private PinyinLayoutManager layoutManager;
    /**
     * 0 means no size has been kept yet. Resizing, input focus and the reset icon write these
     * values.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();

        addOverlayView();
    }

    private void addOverlayView() {
        // Returns early while the panel is attached, so repeated start commands do not add a
        // second window. Otherwise a fresh layout is inflated, so typed text and earlier results
        // do not survive a close or collapse.
        if (rootView != null && rootView.getParent() != null) return;

        rootView = LayoutInflater.
                from(this).inflate(R.layout.pinyin_search_layout, null);

        Context context = rootView.getContext();

        int width = savedWidth;
        if (width == 0) {
            // The default width leaves 24dp in total. With the default x of 12dp, this gives equal
            // 12dp gaps on both sides.
            width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(this, 24);
        }

        int height = savedHeight;
        if (height == 0) {
            height = ScreenUtils.dpToPx(this, 296);
        }

        // FLAG_NOT_FOCUSABLE keeps the window from taking key focus, so no system keyboard opens
        // for it; letters come from the key rows built below.
        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP | Gravity.START;

        int x = screenLocation[0];
        int y = screenLocation[1];

        // 设置默认左边距和上边距
        if (x <= 0) {
            x = ScreenUtils.dpToPx(rootView.getContext(), 12);
        }
        if (y <= 0) {
            // By default the panel sits 20dp above the bottom of the screen. For example, a 2400px
            // screen, an 888px panel and 20dp = 60px give y = 1452.
            y = ScreenUtils.getScreenHeight(context) - height
                    - ScreenUtils.dpToPx(context, 20);
        }

        layoutParams.x = x;
        layoutParams.y = y;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);

        letterLayout = rootView.findViewById(R.id.ll_letter);
        emptyView = rootView.findViewById(R.id.sl_empty);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        TextView changePapers = rootView.findViewById(R.id.tv_change_papers);
        changePapers.setVisibility(View.GONE);

        // 设置横向滚动布局
        layoutManager = new PinyinLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        // The layout manager is set only after the first global layout, once the RecyclerView has
        // a real width for the two-thirds card sizing. The listener removes itself so this runs
        // once, then rebinds any items already present.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        recyclerView.setLayoutManager(layoutManager);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });

        ImageView closeIcon = rootView.findViewById(R.id.iv_close);
        // Closing only detaches the panel. The service keeps its state, and the next start command
        // adds a newly inflated panel.
        closeIcon.setOnClickListener(v -> {
            windowManager.removeView(rootView);
        });

        inputView =  rootView.findViewById(R.id.et_input);
        // This focus request happens before the listener below is attached, so it does not trigger
        // the size reset.
        inputView.requestFocus();
        inputView.setOnFocusChangeListener((view, hasFocus) -> {
            // Gaining focus returns to the keyboard, clears the results and restores the default
            // size, discarding any size set by the resize handle.
            if (hasFocus) {
                showLetterPanel();

                savedWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(this, 24);
                savedHeight = ScreenUtils.dpToPx(this, 296);

                layoutParams.width = savedWidth;
                layoutParams.height = savedHeight;
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        });

        ImageView clearIcon = rootView.findViewById(R.id.iv_clear);
        // Clear empties the input and returns to the keyboard but keeps the current window size.
        // Reset below also restores the default size.
        clearIcon.setOnClickListener(v -> {
            inputView.setText("");
            showLetterPanel();
        });

        ImageView resetIcon = rootView.findViewById(R.id.iv_reset);
        resetIcon.setOnClickListener(v -> {
            inputView.setText("");
            showLetterPanel();

            savedWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(this, 24);
            savedHeight = ScreenUtils.dpToPx(this, 296);

            layoutParams.width = savedWidth;
            layoutParams.height = savedHeight;
            windowManager.updateViewLayout(rootView, layoutParams);
        });

        ImageView eyeIcon = rootView.findViewById(R.id.iv_eye);
        eyeIcon.setOnClickListener(v -> showEyeIcon(eyeIcon));

        FlexboxLayout firstContainer = rootView.findViewById(R.id.fbl_letter_container1);
        FlexboxLayout secondContainer = rootView.findViewById(R.id.fbl_letter_container2);
        FlexboxLayout thirdContainer = rootView.findViewById(R.id.fbl_letter_container3);

        String[] firstKeys = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
        String[] secondKeys = new String[]{"A", "S", "D", "F", "G", "H", "J", "K", "L"};
        String[] thirdKeys = new String[]{"Z", "X", "C", "V", "B", "N", "M"};

        // The row number tells addKeyRow to put the delete key first and the search key last on
        // the third row only.
        addKeyRow(firstContainer, firstKeys, inputView, 1);
        addKeyRow(secondContainer, secondKeys, inputView, 2);
        addKeyRow(thirdContainer, thirdKeys, inputView, 3);

        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
        // The decoration is added once here because the RecyclerView belongs to this freshly
        // inflated panel.
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 10));

        setupResizeHandle();
        makeDraggable(rootView);

        resultTitleView = rootView.findViewById(R.id.tv_paper_name);
        updateResultTitle();
    }

    /**
     * Before any start command has delivered papers, the title keeps its layout text.
     */
    private void updateResultTitle() {
        if (paperItems != null) {
            resultTitleView.setText(String.format("在已选择的%s个本地题库中的搜索结果", paperItems.size()));
        }
    }

    /**
     * Hides both the results and the empty view and clears the adapter, so stale cards are gone
     * when a new search shows the list again.
     */
    private void showLetterPanel() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        letterLayout.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    private void showResultPanel() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        letterLayout.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The "paperIds" extra holds parcelable PaperItem objects, and they are passed
            // unchanged to the pinyin search.
            paperItems = intent.getParcelableArrayListExtra("paperIds");

            if (resultTitleView != null) {
                updateResultTitle();
            }

            searchStore = LuceneQuestionIndex.getInstance(getBaseContext());
        }

        // 如果eyeView已展示，则移出屏幕
        if (windowManager != null && eyeView != null &&
                eyeView.getParent() != null) {
            windowManager.removeView(eyeView);
        }

        addOverlayView();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Records the eye button's screen position, detaches the panel and shows a 20x18dp icon window
     * at the same spot. The icon is draggable, and a tap removes it and rebuilds the panel at the
     * saved size and position. The draggable listener is set before addView, and it reads the new
     * layoutParams.
     */
    private void showEyeIcon(ImageView eyeView) {
        int[] location = new int[2];
        eyeView.getLocationOnScreen(location);

        windowManager.removeView(rootView);
        this.eyeView = new ImageView(this);
        this.eyeView.setImageResource(R.drawable.search_eye_gray);

        int width = ScreenUtils.dpToPx(this, 20);
        int height = ScreenUtils.dpToPx(this, 18);
        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = location[0];
        layoutParams.y = location[1];

        this.eyeView.setOnClickListener(v -> {
            windowManager.removeView(this.eyeView);
            addOverlayView();
        });

        makeDraggable(this.eyeView);
        windowManager.addView(this.eyeView, layoutParams);
    }

    /**
     * Moves the window by the finger's raw delta since ACTION_DOWN, e.g. x = start x + (raw x −
     * down raw x). It returns false, so the view's own click handling still runs and claims the
     * gesture, except for the release that ends a drag, which it consumes so no click fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void makeDraggable(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state, so the panel and the eye icon each keep their own drag start.
            private int touchX, touchY;
            private int windowX, windowY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        windowX = layoutParams.x;
                        windowY = layoutParams.y;
                        touchX = (int) event.getRawX();
                        touchY = (int) event.getRawY();
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        int currentX = (int) event.getRawX();
                        int currentY = (int) event.getRawY();
                        int deltaX = currentX - touchX;
                        int deltaY = currentY - touchY;
                        layoutParams.x = windowX + deltaX;
                        layoutParams.y = windowY + deltaY;

                        windowManager.updateViewLayout(v, layoutParams);

                        if (rootView != null) {
                            // Keeps the panel's position so a panel added again after closing or
                            // collapsing appears where it was dragged.
                            rootView.getLocationOnScreen(screenLocation);
                        }
                        return false;

                    case MotionEvent.ACTION_UP:
                        // A release after a drag is consumed, so the drag does not also click.
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        return Math.abs(event.getRawX() - touchX) > slop
                                || Math.abs(event.getRawY() - touchY) > slop;
                }
                return false;
            }
        });
    }

    private void setupResizeHandle() {
        View handle = rootView.findViewById(R.id.iv_resize_handle);
        handle.setOnTouchListener(new ResizeTouchListener());
    }

    /**
     * Resizes the panel by the finger's raw delta from ACTION_DOWN, with each side clamped to at
     * least 100px. For example, a 900px width dragged 850px left gives 50px, which becomes 100px.
     * Returning true on ACTION_DOWN claims the gesture so that the MOVE events arrive. Every move
     * also stores the size in savedWidth and savedHeight.
     */
    private class ResizeTouchListener implements View.OnTouchListener {
        private int startX, startY;
        private int startWidth, startHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    startWidth = layoutParams.width;
                    startHeight = layoutParams.height;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - startX;
                    int dy = (int) event.getRawY() - startY;

                    layoutParams.width = startWidth + dx;
                    layoutParams.height = startHeight + dy;

                    if (layoutParams.width < 100) layoutParams.width = 100;
                    if (layoutParams.height < 100) layoutParams.height = 100;

                    savedWidth = layoutParams.width;
                    savedHeight = layoutParams.height;

                    windowManager.updateViewLayout(rootView, layoutParams);
                    return true;

            }
            return false;
        }
    }

    /**
     * Clearing focus from the input is needed so that the next tap on it gains focus again and
     * fires the reset listener. Focus is handed to the root view.
     */
    private void onSearchClick(EditText inputView, View v) {
        inputView.clearFocus();
        rootView.requestFocus();

        showResultPanel();

        // The keyword is sent as typed, possibly empty, in upper-case letters from the keys.
        String keyword = inputView.getText().toString();

        System.out.println("拼音搜索 关键字：" + keyword);

        search(keyword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the window and the eye icon, each only if it is still attached; a closed or
        // collapsed window is already detached.
        if (rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        if (eyeView != null && eyeView.getParent() != null) {
            windowManager.removeView(eyeView);
        }
    }

    /**
     * Without papers (no start command with the paper extra) it shows the empty result. It asks
     * for at most 10 hits, delivered to onSearchResult.
     */
    private void search(String keyword) {
        if (paperItems == null) {
            onSearchResult(new ArrayList<>());
            return;
        }
        System.out.println("拼音搜索 paperIds：" + paperItems.toString());
        // Results come back through onSearchResult, which returns early if no panel exists.
        searchStore.searchPinyinWithLog(paperItems, keyword, 10, this::onSearchResult);
    }

    @SuppressLint("SetTextI18n")
    private void addKeyRow(FlexboxLayout flexboxLayout,
                           String[] keys, EditText inputView, int lineNumber) {
        // Clearing first keeps the row from duplicating its keys if it is built again into the
        // same container.
        flexboxLayout.removeAllViews();

        // Only the third row gets the 38dp delete key before its letters and the 51dp search key
        // after them.
        if (lineNumber == 3) {
            FrameLayout frameLayout = new FrameLayout(this);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(lp);

            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(
                    ScreenUtils.dpToPx(this, 38),
                    ScreenUtils.dpToPx(this, 38)
            );
            imageView.setLayoutParams(imageLp);
            imageView.setBackgroundResource(R.drawable.back_del);
            frameLayout.setOnClickListener(v -> deleteLastChar(inputView, v));
            frameLayout.addView(imageView);
            flexboxLayout.addView(frameLayout);
        }

        for (String key : keys) {
            TextView textView = new TextView(this);

            textView.setText(key);
            textView.setTextSize(16);
            textView.setWidth(ScreenUtils.dpToPx(this, 24));
            textView.setHeight(ScreenUtils.dpToPx(this, 38));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.bg_white_circle_3_radius);
            textView.setOnClickListener(v -> appendKey(inputView, textView, v));

            flexboxLayout.addView(textView);
        }

        if (lineNumber == 3) {
            TextView textView = new TextView(this);

            textView.setText("搜索");
            textView.setTextSize(16);
            textView.setWidth(ScreenUtils.dpToPx(this, 51));
            textView.setHeight(ScreenUtils.dpToPx(this, 38));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.bg_fd7601_circle_3_radius);
            textView.setOnClickListener(v -> onSearchClick(inputView, v));

            flexboxLayout.addView(textView);
        }
    }


    /**
     * Appends the key's own label, one upper-case letter, at the end of the input.
     */
    private static void appendKey(EditText inputView, TextView keyView, View v) {
        inputView.append(keyView.getText());
    }

    /**
     * Removes the last character, e.g. "ZH" becomes "Z". When the input becomes or already is
     * empty, it returns to the keyboard and clears results, so "Z" becomes "" and the results are
     * hidden.
     */
    private void deleteLastChar(EditText inputView, View v) {
        Editable editable = inputView.getText();

        int length = editable.length();
        if (length > 0) {
            editable.delete(length - 1, length);
        }

        if (editable.length() == 0) {
            showLetterPanel();
        }
    }

    /**
     * With no hits only the empty view shows. With hits the search event is reported, and the list
     * scrolls to the first card before the new items replace the old ones.
     */
    private void onSearchResult(List<QuestionItem> queryItems) {
        int len = queryItems.size();

        System.out.println("拼音搜索 len：" + len);

        if (rootView == null) return;

        if (len == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            EventReporter.report(SearchType.PINYIN_SEARCH.getCode());

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
            adapter.setItems(queryItems);
        }
    }

}
