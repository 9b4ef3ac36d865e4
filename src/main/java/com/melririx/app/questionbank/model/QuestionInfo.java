/*
 * Holds a set of questions as a QuestionItem list, together with a total count and time and wratio
 * strings, each with a getter and setter. total is stored separately from the list, so nothing
 * keeps it equal to the list's size.
 */
package com.melririx.app.questionbank.model;

import java.util.List;

public class QuestionInfo {
    private List<QuestionItem> list;
    private String time;
    private int total;
    private String wratio;

    public List<QuestionItem> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public int getTotal() {
        return total;
    }

    public String getWratio() {
        return wratio;
    }

    public void setList(List<QuestionItem> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWratio(String wratio) {
        this.wratio = wratio;
    }
}
