/*
 * Parsed form of an answer, holding answer strings and a needSort flag. getValues never returns
 * null. When values is unset it returns a fresh empty list, so additions to it are lost.
 */
package com.melririx.app.net.model;

import java.util.ArrayList;
import java.util.List;

public class FloatResultAnswer {
    private List<String> values;
    private boolean needSort;

    public List<String> getValues() {
        return values == null ? new ArrayList<>() : values;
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
