package com.melririx.app.questionbank;

import android.content.Context;

import androidx.cardview.widget.CardView;

public class QuestionResultView extends CardView {
    /**
     * Only subclasses or this package can call it; CardView is built with the given Context.
     */
    protected QuestionResultView(Context context) {
        super(context);
    }
}
