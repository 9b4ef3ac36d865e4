/*
 * One result item as a bean of strings and ints. The answer and options fields hold raw JSON text.
 * getAnswerObj and getOptionsObj parse that text with a new Gson on every call into a
 * FloatResultAnswer and a list of FloatResultOption. All other getters return stored values
 * unchanged. Each parse returns new objects, so changes to a returned object never reach the
 * stored string or later calls.
 */
package com.melririx.app.net.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class FloatResultTiResult {
    /**
     * Raw JSON text rather than a decoded object; getAnswerObj turns it into values and needSort.
     */
    private String answer;
    private String askAiUrl;
    private String category;
    /**
     * A key absent from the input leaves this int, like type, at its default of 0.
     */
    private int itemType;
    /**
     * A boxed Boolean, so it is null when unset, and unboxing it without a check throws
     * NullPointerException.
     */
    private Boolean needVip;
    /**
     * JSON array text of option objects with "option" and "detail" keys, decoded by getOptionsObj.
     */
    private String options;
    private String paperId;
    private String paperName;
    private String question;
    private String solution;
    private String summary;

    private String tid;
    private String title1;
    private String title2;
    private int type;
    private String typeStr;
    private String userUrl;

    public String getAnswer() {
        return answer;
    }

    // 获取answer, 并解析为对象 只获取values, needSort
    public FloatResultAnswer getAnswerObj() {
        // When StringUtils2.isEmpty reports the answer empty, a fresh FloatResultAnswer is
        // returned, with empty values and needSort false. Otherwise Gson fills only the keys that
        // match its fields. Text that is not valid JSON makes fromJson throw to the caller.
        if (!StringUtils2.isEmpty(answer)) {
            Gson gson = new Gson();
            return gson.fromJson(answer, FloatResultAnswer.class);
        }
        return new FloatResultAnswer();
    }

    public String getAskAiUrl() {
        return askAiUrl;
    }

    public String getCategory() {
        return category;
    }

    public int getItemType() {
        return itemType;
    }

    public Boolean getNeedVip() {
        return needVip;
    }

    public String getOptions() {
        return options;
    }

    // 获取options, 并解析为对象 只获取detail, option等信息
    public List<FloatResultOption> getOptionsObj() {
        if (!StringUtils2.isEmpty(options)) {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so Gson builds FloatResultOption objects
            // rather than generic maps.
            Type listType = new TypeToken<List<FloatResultOption>>(){}.getType();
            return gson.fromJson(options, listType);
        }
        // Collections.emptyList() is immutable, so adding to the list returned for empty options
        // throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getQuestion() {
        return question;
    }

    public String getSolution() {
        return solution;
    }

    public String getSummary() {
        return summary;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAskAiUrl(String askAiUrl) {
        this.askAiUrl = askAiUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNeedVip(Boolean needVip) {
        this.needVip = needVip;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
}
