/*
 * Covers its area with a demo layout that swallows touches and hides itself when its gif image is
 * tapped; showDemo makes it visible again.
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

public class RecordQuestionDemoView extends ConstraintLayout {

    private final Context context;
    private View demoView;
    private ImageView gifView;

    public RecordQuestionDemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        demoView = LayoutInflater.from(context).inflate(R.layout.record_question_demo_view, this, true);
        // With attachToRoot true, inflate returns this view itself. Returning true therefore
        // consumes every touch that no child handles and keeps it from reaching views underneath.
        demoView.setOnTouchListener((v, event) -> consumeTouch(v, event));
        gifView = demoView.findViewById(R.id.iv_gif);
        gifView.setOnClickListener(this::onGifClicked);
    }

    private static boolean consumeTouch(View v, MotionEvent e) {
        return true;
    }

    private void onGifClicked(View view) {
        setVisibility(GONE);
    }

    public void showDemo() {
        setVisibility(VISIBLE);

    }
}
