package com.melririx.app.questionbank;

import androidx.cardview.widget.CardView;

public class QuestionResultView extends CardView {
    /**
     * Only subclasses or this package can call it, and CardView receives a null Context.
     */
    protected QuestionResultView() {
        super(null);
    }
}
