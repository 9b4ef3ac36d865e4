/*
 * Shows a horizontally scrolling row of page chips, one TextView per FloatResultTiResult, with
 * each chip's tag holding its list index. bind rebuilds the row: every chip is first styled as
 * unselected (getTitle1 text on light grey), then the chosen one as selected (getTitle2 text,
 * white on the highlight colour, or on #FD7601 when that colour is empty), and that chip is
 * scrolled into view after layout. A click restyles every other chip as unselected, styles the
 * clicked one as selected and reports its index to the OnIconChangeListener. The list and colour
 * from the last bind are kept in fields and read again on every click.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melririx.app.R;
import com.melririx.app.net.model.FloatResultTiResult;

import java.util.List;

import app.util.ScreenUtils;
import app.util.StringUtils2;

public class PageNumView extends LinearLayout {

    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * constructor's context here.
     */
    private final Context context = getContext();
    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private List<FloatResultTiResult> pageItems;
    private String highlightColor;

    public PageNumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dpToPx(int dp) {
        return ScreenUtils.dpToPx(getContext(), dp);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.float_window_page_num_view, this, true);
        container = view.findViewById(R.id.container_ll);
        scrollView = view.findViewById(R.id.rootView);
    }

    /**
     * Example: with a 300 px wide scroll view at scrollX 100 and a chip spanning 350 to 420, the
     * right edge 420 exceeds 400, so it scrolls to 420 - 300 = 120 and the chip ends at the
     * visible right edge; a chip starting at 50 scrolls to 50 instead, and a fully visible chip
     * causes no scroll.
     */
    private void scrollToView(TextView targetView) {
        int targetLeft = targetView.getLeft();
        int targetRight = targetView.getRight();
        int currentScrollX = scrollView.getScrollX();
        int scrollViewWidth = scrollView.getWidth();

        // 如果目标左边超出可视区域左侧，则向左滚动到目标左边的位置
        if (targetLeft < currentScrollX) {
            scrollView.smoothScrollTo(targetLeft, 0);
        }
        // 如果目标右边超出可视区域右侧，则向右滚动到使目标完全可见所需的位置
        else if (targetRight > currentScrollX + scrollViewWidth) {
            int scrollAmount = targetRight - scrollViewWidth;
            scrollView.smoothScrollTo(scrollAmount, 0);
        }
    }

    private void onPageNumClick(TextView selectView, OnIconChangeListener selectListener, View view) {
        // The tag set in bind is the chip's position in the container, so it also indexes
        // pageItems.
        int index = (int) view.getTag();
        // 取消其他项的选中状态
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (index != i) {
                TextView pageNumView = (TextView) container.getChildAt(i);
                setUnSelectBgForPageNumView(pageNumView);
            }
        }
        setSelectBgForPageNumView(selectView);
        // 调用点击回调
        selectListener.onIconSelected(index);
    }

    private void scrollToViewPost(TextView textView) {
        // Posting defers the scroll until the chip has been laid out; before that its getLeft and
        // getRight are still 0.
        textView.post(() -> scrollToView(textView));
    }

    private void setSelectBgForPageNumView(TextView childTextView) {
        // Relies on the tag and layout params set in bind beforehand; both the cast and the
        // gravity change need them.
        int index = (int) childTextView.getTag();
        LinearLayout.LayoutParams layoutParams = (LayoutParams) childTextView.getLayoutParams();
        String pageIndexText = "";
        // An index past the list, a null item or a null title leaves the chip with empty text.
        if (pageItems != null && pageItems.size() > index && pageItems.get(index) != null && pageItems.get(index).getTitle2() != null) {
            pageIndexText = pageItems.get(index).getTitle2();
        }
        childTextView.setText(pageIndexText);
        // The first chip uses CENTER_VERTICAL and later ones CENTER; both styling methods reapply
        // this so it holds in either state.
        if (index == 0) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        GradientDrawable gd = new GradientDrawable(); // 创建drawable
        if (!StringUtils2.isEmpty(highlightColor)) {
            // highlightColor must be a string Color.parseColor accepts, such as #RRGGBB, otherwise
            // it throws IllegalArgumentException.
            gd.setColor(Color.parseColor(highlightColor)); //将用户背景色，设置为选中背景色
        } else {
            gd.setColor(Color.parseColor("#FD7601"));
        }
        childTextView.setTextColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(ScreenUtils.dpToPx(context, 4));
        childTextView.setBackground(gd);
    }

    private void setUnSelectBgForPageNumView(TextView childTextView) {
        int index = (int) childTextView.getTag();
        LinearLayout.LayoutParams layoutParams = (LayoutParams) childTextView.getLayoutParams();
        if (index == 0) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        String pageIndexText = "";
        if (pageItems != null && pageItems.size() > index && pageItems.get(index) != null && pageItems.get(index).getTitle1()!=null) {
            pageIndexText = pageItems.get(index).getTitle1();
        }
        childTextView.setText(pageIndexText);
        childTextView.setTextColor(Color.parseColor("#333333"));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#F9F9F9"));
        gd.setCornerRadius(ScreenUtils.dpToPx(context, 4));
        childTextView.setBackground(gd);
    }

    public void bind(String highlightColor, List<FloatResultTiResult> pageItems, int selectIndex, OnIconChangeListener selectListener) {
        this.highlightColor = highlightColor;
        this.pageItems = pageItems;
        // Old chips are removed before the empty check, so a null or empty list leaves the row
        // blank.
        container.removeAllViews();
        if (pageItems == null || pageItems.size() == 0) {
            return;
        }
        TextView selectedView = null;
        for (int i = 0; i < pageItems.size(); i++) {
            String pageIndexText = "";
            if (pageItems.get(i) != null && pageItems.get(i).getTitle1()!=null) {
                pageIndexText = pageItems.get(i).getTitle1();
            }
            TextView textView = new TextView(context); // 创建 TextView
            textView.setTag(i); // 给每个item设置标记，方便用户点击事件处理
            textView.setText(pageIndexText);
            // The first chip gets a 15 dp left margin and each later one 20 dp.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                layoutParams.leftMargin = ScreenUtils.dpToPx(context, 15);
                textView.setLayoutParams(layoutParams); // 设置布局参数
            } else {
                layoutParams.leftMargin = ScreenUtils.dpToPx(context, 20);
                textView.setLayoutParams(layoutParams); // 设置布局参数
            }
            textView.setPadding(dpToPx(10), dpToPx(3), dpToPx(10), dpToPx(3)); // 设置填充
            // Tag and layout params are already set at this point, which the styling methods
            // require.
            setUnSelectBgForPageNumView(textView);
            // 记录原本的选中项，并更新UI为选中
            if (selectIndex == i) {
                setSelectBgForPageNumView(textView);
                selectedView = textView;
            }
            textView.setGravity(Gravity.CENTER); // 文本居中
            // Each listener captures its own chip, which is the same object as the clicked view
            // passed in.
            textView.setOnClickListener(pageNumView -> {
                onPageNumClick(textView, selectListener, pageNumView);
            });
            container.addView(textView);
        }
        // 滚动到指定view
        if (selectedView != null) {
            scrollToViewPost(selectedView);
        }
    }
}
