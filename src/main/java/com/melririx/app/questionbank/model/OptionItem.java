/*
 * Plain holder for one choice option, its option string and its detail text, with getters and
 * setters only.
 */
package com.melririx.app.questionbank.model;

public class OptionItem {
    private String detail;
    private String option;

    public String getDetail() {
        return detail;
    }

    public String getOption() {
        return option;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
