/*
 * Overlay that inflates the math demo layout into itself and consumes every touch it gets, so
 * views underneath do not react. Tapping its image hides it; show makes it visible again.
 */
package com.melririx.app.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melririx.app.R;

public class MathDemoView extends ConstraintLayout {

    private View rootView;
    private ImageView gifView;
    private final Context context;

    public MathDemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true the returned view is this layout, so the touch listener sits on
        // the overlay itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.math_demo_view, this, true);
        rootView.setOnTouchListener(MathDemoView::onTouch);

        gifView = rootView.findViewById(R.id.iv_gif);
        gifView.setOnClickListener(this::hideOnClick);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private static boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch instead of passing it on.
        return true;
    }

    private void hideOnClick(View v) {
        this.setVisibility(View.GONE);
    }


}
