/*
 * Plain data holder for a question's answers: a list of string values plus a needSort flag, with
 * getters and setters and no logic.
 */
package com.melririx.app.questionbank.model;

import java.util.List;

public class AnswerItem {
    private boolean needSort;
    private List<String> values;

    public List<String> getValues() {
        return values;
    }

    public boolean isNeedSort() {
        return needSort;
    }

    public void setNeedSort(boolean needSort) {
        this.needSort = needSort;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
