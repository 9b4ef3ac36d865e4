/*
 * Overlay built from the paper erasure demo layout that fills its parent and consumes the touches
 * reaching it, so views behind do not react. Tapping its image hides the overlay; show reveals it
 * again.
 */
package com.melririx.app.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.melririx.app.R;

public class PaperErasureDemoView extends ConstraintLayout {

    private View rootView;
    private ImageView gifView;
    private final Context context;

    public PaperErasureDemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.paper_erasure_demo_view, this, true);
        // With attachToRoot true the inflated root is this view, so touches anywhere on the
        // overlay reach this listener.
        rootView.setOnTouchListener(PaperErasureDemoView::onTouch);

        gifView = rootView.findViewById(R.id.iv_gif);
        // Flexbox params that match the parent in both directions.
        setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gifView.setOnClickListener(this::hideOnClick);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private static boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming the touch stops it from reaching views under the overlay.
        return true;
    }

    private void hideOnClick(View v) {
        this.setVisibility(View.GONE);
    }


}
