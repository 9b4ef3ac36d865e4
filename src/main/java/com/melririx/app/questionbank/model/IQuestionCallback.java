/*
 * Callback through which a list of QuestionItem results is delivered.
 */
package com.melririx.app.questionbank.model;

import java.util.List;

public interface IQuestionCallback {
    void onReceiveData(List<QuestionItem> questionItemList);
}
