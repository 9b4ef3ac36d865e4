package com.melririx.app.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melririx.app.R;

/**
 * The round label of one option (A, B, ...): its letter over a background that tells whether it
 * is the right answer.
 */
public class FloatOptionView extends FrameLayout {
    private final TextView titleTv;
    private final ImageView iconIv;

    public FloatOptionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.option_view, this, true);
        titleTv = findViewById(R.id.tv_title);
        iconIv = findViewById(R.id.iv_icon);
    }

    public void setTitle(String text, String colorHex) {
        titleTv.setText(text);
        titleTv.setTextColor(Color.parseColor(colorHex));
    }

    public void setIconIv(int drawableRes) {
        iconIv.setBackgroundResource(drawableRes);
    }
}
