/*
 * One entry of the list that FloatResultTiResult.getOptionsObj parses from JSON, holding an option
 * string and its detail.
 */
package com.melririx.app.net.model;

public class FloatResultOption {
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
