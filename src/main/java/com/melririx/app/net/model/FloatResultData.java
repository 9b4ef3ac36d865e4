/*
 * A plain bean holding a result list, tiResult of FloatResultTiResult items, together with a
 * keyword and several int fields. Every getter returns the stored value unchanged.
 */
package com.melririx.app.net.model;

import java.util.List;

public class FloatResultData {
    private int captcha;
    private String keyword;
    private int pn;
    private int ps;
    private List<FloatResultTiResult> tiResult;
    private int total;
    private int type;

    public int getCaptcha() {
        return captcha;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPn() {
        return pn;
    }

    public int getPs() {
        return ps;
    }

    /**
     * Returns the stored reference, which is null if never set. Unlike
     * FloatResultAnswer.getValues, there is no empty-list fallback.
     */
    public List<FloatResultTiResult> getTiResult() {
        return tiResult;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public void setCaptcha(int captcha) {
        this.captcha = captcha;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setTiResult(List<FloatResultTiResult> tiResult) {
        this.tiResult = tiResult;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }
}
