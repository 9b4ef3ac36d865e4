/*
 * Draws a selection frame over a camera preview. It inflates two icons centered on top of each
 * other, shows the icon for the current search mode, and swaps it for the add icon 2000 ms later
 * through hideIconRunnable posted on addIcon. positionAnchor sizes the frame against an anchor
 * view by screen size and orientation, and records that anchor. getFrameRect reads the recorded
 * anchor, so it must be called after positionAnchor. showForType resets the icons on each call and
 * attaches or detaches the extra mathFrame overlay.
 */
package com.melririx.app.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.flexbox.FlexboxLayout;
import com.melririx.app.R;

import app.util.ScreenUtils;
import app.util.StringUtils2;

public class PreviewFrameSelectView extends ConstraintLayout {

    /**
     * Set only by positionAnchor; getFrameRect reads its height and width.
     */
    private View anchorView;
    private final Context context;

    private ImageView searchIcon;
    private ImageView addIcon;

    /**
     * Resource id read from the searchIcon attribute; 0 when the attribute is absent.
     */
    private int searchIconRes;



    public PreviewFrameSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private int dpToPx(float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    private int getScreenHeight() {
        return ScreenUtils.getScreenHeight(context);
    }

    private int getScreenWidth() {
        return ScreenUtils.getScreenWidth(context);
    }

    private void init(AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.preview_frame_select_view, this);
        // Starts the frame filling its parent in both directions until updateLayoutParams resizes
        // it.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.bg_camera_search_select_box);

        searchIcon = view.findViewById(R.id.iv_init_search_icon);
        addIcon = view.findViewById(R.id.iv_init_add_icon);
        // Clones the inflated constraints and pins all four sides of each icon to the parent, so
        // both icons sit centered in the same spot and only their visibility decides which one
        // shows.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(R.id.iv_init_search_icon, ConstraintSet.START,ConstraintSet.PARENT_ID,  ConstraintSet.START);
        constraintSet.connect(R.id.iv_init_search_icon, ConstraintSet.END,ConstraintSet.PARENT_ID,  ConstraintSet.END);
        constraintSet.connect(R.id.iv_init_search_icon, ConstraintSet.TOP,ConstraintSet.PARENT_ID,  ConstraintSet.TOP);
        constraintSet.connect(R.id.iv_init_search_icon, ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,  ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.iv_init_add_icon, ConstraintSet.START,ConstraintSet.PARENT_ID,  ConstraintSet.START);
        constraintSet.connect(R.id.iv_init_add_icon, ConstraintSet.END,ConstraintSet.PARENT_ID,  ConstraintSet.END);
        constraintSet.connect(R.id.iv_init_add_icon, ConstraintSet.TOP,ConstraintSet.PARENT_ID,  ConstraintSet.TOP);
        constraintSet.connect(R.id.iv_init_add_icon, ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,  ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);

        // Inflated without a parent so that showForType can add and remove it as needed.
        mathFrame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.bg_math_corner, null);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreviewFrameSelectView);
            searchIconRes = typedArray.getResourceId(R.styleable.PreviewFrameSelectView_searchIcon, 0);
            // Only a non-zero resource is applied, and only then is the swap to the add icon
            // scheduled 2000 ms later.
            if (searchIconRes != 0) {
                searchIcon.setBackgroundResource(searchIconRes);
                addIcon.postDelayed(hideIconRunnable, 2000);
            }
            typedArray.recycle();
        }
    }

    /**
     * Returns the frame in pixels, using the same dp sizes as positionAnchor. The default is a 176
     * dp band centered vertically in the anchor with 4 dp side insets: with anchorHeight 1000 px
     * and 3 px per dp, top = (1000 - 528) / 2 = 236 and bottom = 764.
     */
    public RectF getFrameRect(String orientation) {
        int anchorHeight = anchorView.getHeight();
        int left = dpToPx(4);
        int right = getScreenWidth() - dpToPx(4);
        int top = (anchorHeight - dpToPx(176)) / 2;
        int bottom = top + dpToPx(176);
        int screenWidth = getScreenWidth();
        if (ScreenUtils.isLargeScreen(context)) {
            left = dpToPx(40);
            right = anchorView.getWidth() - dpToPx(40);
            top = (anchorHeight - dpToPx(176)) / 2;
            bottom = top + dpToPx(176);
        } else {
            // "top", "bottom" and unknown strings keep the default band. On non-large screens
            // orientation must be non-null, since a switch on a null String throws
            // NullPointerException.
            switch (orientation) {
                case "top":
                case "bottom": {

                    break;
                }
                case "right": {
                    // Side orientations give a 176 dp column centered horizontally, running from
                    // 35 dp below the top to 20 dp above the anchor's bottom; screenWidth 1080 at
                    // 3 px per dp gives left 276 and right 804.
                    left = (screenWidth - dpToPx(176)) / 2;
                    right = (screenWidth + dpToPx(176)) / 2;
                    top = dpToPx(35);
                    bottom = anchorHeight - dpToPx(20);
                    break;
                }
                case "left": {
                    left = (screenWidth - dpToPx(176)) / 2;
                    right = (screenWidth + dpToPx(176)) / 2;
                    top = dpToPx(35);
                    bottom = anchorHeight - dpToPx(20);
                    break;
                }
            }
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Edits the view's current layout params in place. The margins apply only when the parent's
     * params support them, and setLayoutParams is what triggers the new layout.
     */
    public void updateLayoutParams(int width, int height, int marginTop, int marginLeft, int marginRight) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = marginTop;
            marginLayoutParams.leftMargin = marginLeft;
            marginLayoutParams.rightMargin = marginRight;
        }
        setLayoutParams(layoutParams);
    }

    private FrameLayout mathFrame;
    /**
     * Shared by init and showForType; because it is posted on and removed from addIcon, a
     * removeCallbacks call there cancels any pending swap.
     */
    Runnable hideIconRunnable = new Runnable() {
        @Override
        public void run() {
            searchIcon.setVisibility(GONE);
            addIcon.setVisibility(VISIBLE);
        }
    };
    /**
     * Each call first restores the default state (search icon shown, add icon hidden, box
     * background) so nothing carries over from the previous type. It then picks the icon by
     * comparing type with the SearchMode ordinals.
     */
    public void showForType(int type) {
        searchIcon.setVisibility(VISIBLE);
        addIcon.setVisibility(GONE);
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.bg_camera_search_select_box);
        // Detaching an attached mathFrame first keeps repeated MATH calls working, since addView
        // throws when the child still has a parent.
        if (mathFrame != null && mathFrame.getParent() != null) {
            removeView(mathFrame);
        }
        if (type == SearchMode.MATH.ordinal()) {
            if (mathFrame != null) {
                ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                mathFrame.setLayoutParams(constraintLayoutParams);
                addView(mathFrame);
                setBackground(null);
            }
            // Cancels a pending swap from an earlier call, so the new icon gets the full 2000 ms
            // once the end of this method re-posts the swap.
            addIcon.removeCallbacks(hideIconRunnable);
            searchIcon.setBackgroundResource(R.drawable.global_search_math);
        } else if (type == SearchMode.SINGLE.ordinal()) {
            addIcon.removeCallbacks(hideIconRunnable);
            searchIcon.setBackgroundResource(R.drawable.global_search_single);
        } else if (type == SearchMode.MISTAKE.ordinal()) {
            addIcon.removeCallbacks(hideIconRunnable);
            searchIcon.setBackgroundResource(R.drawable.global_search_mistake);
        } else {
            // Any type not matched above hides the whole frame.
            searchIcon.setVisibility(GONE);
            addIcon.setVisibility(GONE);
            setVisibility(GONE);
        }
        // Every type except RECORD_QUESTION re-posts the swap to the add icon 2000 ms later.
        if (type != SearchMode.RECORD_QUESTION.ordinal()) {
            addIcon.postDelayed(hideIconRunnable, 2000);
        }
    }

    /**
     * 根据布局和方位动态调整取景框的位置和大小
     */
    public void positionAnchor(String orientation, View anchor) {
        int anchorHeight = anchor.getHeight();
        this.anchorView = anchor;
        int screenWidth = getScreenWidth();
        // Vertical margin that centers a 176 dp band in the anchor. It is negative when the anchor
        // is shorter than 176 dp, including a height of 0 before the anchor is laid out.
        int margin = (anchorHeight - dpToPx(176)) / 2;
        // Large screens ignore orientation: the frame spans the anchor width less 40 dp per side,
        // and the icons stay unrotated.
        if (ScreenUtils.isLargeScreen(context)) {
            updateLayoutParams(anchor.getWidth() - dpToPx(80), dpToPx(176), margin, dpToPx(40), dpToPx(40));
            searchIcon.setRotation(0);
            addIcon.setRotation(0);
        } else {
            // An orientation that StringUtils2.isEmpty accepts is handled like "top"; "bottom"
            // uses the same box but turns the icons 180 degrees.
            if (StringUtils2.isEmpty(orientation) || orientation.equals("top")) {
                updateLayoutParams(LayoutParams.MATCH_PARENT, dpToPx(176), margin, dpToPx(4), dpToPx(4));
                searchIcon.setRotation(0);
                addIcon.setRotation(0);
            } else if (orientation.equals("right")) {
                // Side orientations use a 176 dp wide box starting 35 dp down, with height
                // anchorHeight - 55 dp so it ends 20 dp above the anchor's bottom. Equal side
                // margins center the box, and the icons turn to match; anchorHeight 1000 at 3 px
                // per dp gives height 835.
                updateLayoutParams(dpToPx(176), anchorHeight - dpToPx(55), dpToPx(35), (screenWidth - dpToPx(176)) / 2, (screenWidth - dpToPx(176)) / 2);
                searchIcon.setRotation(90);
                addIcon.setRotation(90);
            } else if (orientation.equals("bottom")) {
                updateLayoutParams(LayoutParams.MATCH_PARENT, dpToPx(176), margin, dpToPx(4), dpToPx(4));
                searchIcon.setRotation(180);
                addIcon.setRotation(180);
            } else if (orientation.equals("left")) {
                updateLayoutParams(dpToPx(176), anchorHeight - dpToPx(55), dpToPx(35), (screenWidth - dpToPx(176)) / 2, (screenWidth - dpToPx(176)) / 2);
                searchIcon.setRotation(-90);
                addIcon.setRotation(-90);
            }
        }
    }
}
