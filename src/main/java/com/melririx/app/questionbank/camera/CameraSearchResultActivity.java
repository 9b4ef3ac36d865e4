/*
 * Shows the results of a camera keyword search as swipeable pages inside a bottom sheet, with a
 * row of numbered page indicators above them. onCreate reads the keyword and paper id from the
 * launching intent, prepares the sheet and an initially empty pager, then asks the question index
 * for matches. showResults receives the matches, stores the list in searchResults and builds one
 * page fragment per match. Each page fragment reads its question back from this activity through
 * getSearchResults, so the list must be stored before the pages are created. Indicator clicks and
 * page changes both keep the indicator row and the nested scrolling of the pages' inner lists in
 * step with the current page.
 */
package com.melririx.app.questionbank.camera;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melririx.app.R;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.QuestionItem;
import com.melririx.app.questionbank.nsearch.SearchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import questionui.EventReporter;
import app.util.ScreenUtils;
import app.util.StringUtils2;

public class CameraSearchResultActivity extends AppCompatActivity {
    private LinearLayout bottomSheetView;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private LinearLayout pageIndicatorLayout;
    private ViewPager2 viewPager;
    private CameraSearchViewPagerAdapter pagerAdapter;
    /**
     * Starts empty and is replaced by the list each search callback delivers; page fragments index
     * into it by their position, so its order is the page order.
     */
    private List<QuestionItem> searchResults = new ArrayList<>();
    private LinearLayout emptyView;
    private TextView emptyStepText;
    private LuceneQuestionIndex searchRepository;
    private String paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_camera_search_result);
        Intent intent = getIntent();
        String searchKeywords = intent.getStringExtra("keyword");
        paperId = intent.getStringExtra("paperId");
        searchRepository = LuceneQuestionIndex.getInstance(getApplicationContext());
        ImageView backButton = this.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClick);
        pageIndicatorLayout = this.findViewById(R.id.ll_page);
        bottomSheetView = this.findViewById(R.id.ll_bottom_view);
        TextView tvSearchOther = this.findViewById(R.id.tv_search_other);
        tvSearchOther.setOnClickListener(this::onOtherSearchClick);
        viewPager = this.findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();
        // The pager starts with no pages; showResults swaps in one fragment per result.
        pagerAdapter = new CameraSearchViewPagerAdapter(this, fragments);
        viewPager.setAdapter(pagerAdapter);
        setupBottomSheet();
        emptyView = this.findViewById(R.id.ll_empty_view);
        emptyStepText = this.findViewById(R.id.tv_empty_step1);
        String emptyStr = getString(R.string.camera_search_empty_content1);
        SpannableString spannable = new SpannableString(emptyStr);
        // The whole hint is first coloured grey, then the three characters of the phrase found by
        // indexOf are recoloured orange; idx + 3 ends the span just after that three-character
        // phrase.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, emptyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int idx = emptyStr.indexOf("本题库");
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7601")), idx, idx + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyStepText.setText(spannable);
        performSearch(searchKeywords);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The theme may supply a support action bar; if it does, it is hidden once creation has
        // finished.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Sets up a sheet that can never be hidden. It opens expanded and its view is stretched to the
     * full screen height. When fully expanded, its top stops scaleDp(100) pixels below the top of
     * the parent. The collapsed peek is scaleDp(300) pixels, and the half-expanded state sits at
     * half the parent height.
     */
    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        int parentHeight = ScreenUtils.getScreenHeight(this);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setPeekHeight(scaleDp(300));
        bottomSheetView.getLayoutParams().height = parentHeight;
        bottomSheetView.requestLayout();
        bottomSheetBehavior.setExpandedOffset(scaleDp(100));
        bottomSheetBehavior.setHalfExpandedRatio(0.5f);
        // fitToContents false is what lets the expanded offset and the half-expanded ratio apply;
        // with it true the sheet would expand to its content height instead.
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * An empty keyword skips the index query and shows the empty hint at once in the expanded
     * sheet; otherwise the query covers the single paper named by paperId and its matches arrive
     * in showResults.
     */
    private void performSearch(String keywords) {
        if (StringUtils2.isEmpty(keywords)) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        searchRepository.search(Collections.singletonList(new PaperItem(paperId, "")), keywords, 5, this::showResults);
    }

    /**
     * Always expands the sheet, then either shows the empty hint for zero results, or reports a
     * camera-search event and replaces the pager's pages with one fragment per result, each given
     * its index into searchResults.
     */
    private void showResults(List<QuestionItem> items) {
        // Must be assigned before setFragments, because the new fragments fetch their question
        // from this list by index when their views are created.
        this.searchResults = items;
        int n = items.size();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (0 == n) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            EventReporter.report(SearchType.CAMERA_SEARCH.getCode());
            emptyView.setVisibility(View.GONE);
            int m = items.size();
            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < m; i++) {
                fragments.add(CameraSearchResultItemFragment.newInstance(i));
            }
            if (pagerAdapter != null) {
                pagerAdapter.setFragments(fragments);
            }
            // Posted so it runs on a later pass of the UI thread, after the pager has taken the
            // new fragment list, instead of inside this callback.
            viewPager.post(this::setupPagesAndIndicators);
        }
    }

    private void setupPagesAndIndicators() {
        setupPageCallback();
        rebuildIndicators();
    }

    /**
     * Rebuilds the row from scratch with one TextView per result, tagged with its zero-based
     * index. Each indicator is first drawn in the narrow grey numbered style, and the current
     * page's indicator is then switched to the wide orange style. For three results with page 1
     * current, the row reads 1, 结果2, 3.
     */
    private void rebuildIndicators() {
        pageIndicatorLayout.removeAllViews();
        if (searchResults.isEmpty()) return;
        int n = this.searchResults.size();
        int curr = viewPager.getCurrentItem();
        for (int i = 0; i < n; i++) {
            TextView indicator = new TextView(this);
            indicator.setTag(i);
            indicator.setText(String.format("%d", i + 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtils.dpToPx(this, 58.0f), ScreenUtils.dpToPx(this, 24.0f));
            // Only the first indicator gets a left margin, which insets the whole row from the
            // edge.
            if (0 == i) {
                params.leftMargin = ScreenUtils.dpToPx(this, 17.0f);
                indicator.setLayoutParams(params);
            } else {
                indicator.setLayoutParams(params);
            }
            this.resetIndicator(indicator);
            if (curr == i) {
                selectIndicator(indicator);
            }
            indicator.setGravity(Gravity.CENTER);
            indicator.setOnClickListener(v -> onIndicatorClick(indicator, v));
            pageIndicatorLayout.addView(indicator);
        }
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onOtherSearchClick(View view) {
        this.finish();
    }

    /**
     * Scrolls to the clicked page, turns every other indicator grey and highlights the clicked one
     * at once. 100 ms later it reapplies nested scrolling for the target page and relays out the
     * sheet. When the page actually changes, onPageSelected also rebuilds the whole row.
     */
    private void onIndicatorClick(TextView indicator, View view) {
        int targetPos = (Integer) view.getTag();
        viewPager.setCurrentItem(targetPos, true);
        int n = pageIndicatorLayout.getChildCount();
        for (int i = 0; i < n; i++) {
            if (targetPos != i) {
                resetIndicator((TextView) pageIndicatorLayout.getChildAt(i));
            }
        }
        selectIndicator(indicator);
        viewPager.postDelayed(() -> {
            relayoutAfterPage(targetPos);
        }, 100);
    }

    /**
     * Widens the indicator to 58 dp, labels it with its 1-based position after the prefix "结果",
     * and gives it an orange rounded background with white text.
     */
    private void selectIndicator(TextView indicator) {
        int position = (Integer) indicator.getTag();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = ScreenUtils.dpToPx(this, 58.0f);
        indicator.setText("结果" + (position + 1));
        if (0 == position) {
            params.gravity = Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.CENTER;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FD7601"));
        indicator.setTextColor(Color.parseColor("#ffffff"));
        background.setCornerRadius(ScreenUtils.dpToPx(this, 4.0f));
        indicator.setBackground(background);
    }

    /**
     * Narrows the indicator to 30 dp and shows its plain number in grey; position is the tag plus
     * one, so tag 0 reads 1.
     */
    private void resetIndicator(TextView indicator) {
        int position = (Integer) indicator.getTag() + 1;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = ScreenUtils.dpToPx(this, 30.0f);
        if (0 == position) {
            params.gravity = Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.CENTER;
        }
        indicator.setText(String.format("%d", position));
        indicator.setTextColor(Color.parseColor("#A0A0A0"));
    }

    /**
     * Turns off nested scrolling and overscroll on the pager's own horizontal RecyclerView, so
     * that list does not itself take part in nested scrolling with the sheet. Each page selection
     * then posts a row rebuild, a nested-scrolling update for the new page and a relayout of the
     * sheet.
     */
    private void setupPageCallback() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) child;
                rv.setNestedScrollingEnabled(false);
                rv.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                break;
            }
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewPager.post(() -> {
                    rebuildIndicators();
                    updateNestedScrolling(position);
                    bottomSheetView.requestLayout();
                });
            }
        });
    }

    private void relayoutAfterPage(int targetPos) {
        updateNestedScrolling(targetPos);
        bottomSheetView.requestLayout();
    }

    /**
     * Treats the pager's first child as its internal RecyclerView and walks pages 0 through
     * currentItem. Lists inside the current page get nested scrolling enabled and those in earlier
     * pages get it disabled, while later pages are left as they are. With currentItem 2, pages 0
     * and 1 are disabled and page 2 is enabled. Pages not attached return null from
     * findViewByPosition and are skipped.
     */
    private void updateNestedScrolling(int currentItem) {
        View recyclerView = viewPager.getChildAt(0);
        if (!(recyclerView instanceof RecyclerView)) return;
        RecyclerView.LayoutManager lm = ((RecyclerView) recyclerView).getLayoutManager();
        if (lm != null) {
            for (int i = 0; i <= currentItem; i++) {
                View child = lm.findViewByPosition(i);
                if (child != null) {
                    setNestedScrollingRecursive(child, i == currentItem);
                }
            }
        }
    }

    /**
     * For example, 300 design dp on a screen whose xdpi is 320 gives 300 × 2 = 600 px.
     */
    private int scaleDp(int designDp) {
        // 按屏幕横向物理dpi换算，以160dpi为基准
        return Math.round(designDp * (getResources().getDisplayMetrics().xdpi / 160f));
    }

    // 递归设置子View中RecyclerView的嵌套滑动开关
    private void setNestedScrollingRecursive(View view, boolean enable) {
        // Descent stops at the first RecyclerView on each branch, so lists nested inside another
        // RecyclerView keep their own setting; views that are not groups are ignored.
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).setNestedScrollingEnabled(enable);
            } else {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    setNestedScrollingRecursive(vg.getChildAt(i), enable);
                }
            }
        }
    }

    /**
     * Returns the stored list itself; page fragments read their question from it by index.
     */
    public List<QuestionItem> getSearchResults() {
        return searchResults;
    }
}
