/*
 * Mutable record for one question: its text, a numeric type and a type string, the options of a
 * choice question, an AnswerItem, and the solution text. It also holds the paper's id, name and
 * update time, two double scores, and several pinyin and search strings. It has only getters and
 * setters, with no checks and no derived values, so each field stays null, zero or false until it
 * is set.
 */
package com.melririx.app.questionbank.model;

import java.util.List;

public class QuestionItem {
    /**
     * Null until setAnswers is called, so a caller reading getAnswers().getValues() must handle
     * null at both levels.
     */
    private AnswerItem answers;
    private String question;
    private String paperName;
    private String paperId;
    private String pinyinKeyword;
    /**
     * type and typeStr are stored independently; setting one does not update the other.
     */
    private int type;
    private String solution;
    private String tid;
    /**
     * Plain doubles that default to 0.0, so an unset score cannot be told apart from a real zero.
     */
    private double lsScore;
    private double emScore;
    private String questionSearchOption;
    private String typeStr;
    private List<OptionItem> options; // 选择题类型时的选项
    private String paperUpdateTime;
    /**
     * pinyinIndex, pinyinSearch, questionSearch and questionSearchOption are separate strings;
     * nothing in this class keeps them in step with question or options.
     */
    private String pinyinIndex;
    private String pinyinSearch;
    private String questionSearch;
    public AnswerItem getAnswers() {
        return answers;
    }

    public String getQuestion() {
        return question;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPinyinKeyword() {
        return pinyinKeyword;
    }

    public int getType() {
        return type;
    }

    public String getSolution() {
        return solution;
    }

    public String getTid() {
        return tid;
    }

    public void setAnswers(AnswerItem answers) {
        this.answers = answers;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPinyinKeyword(String pinyinKeyword) {
        this.pinyinKeyword = pinyinKeyword;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this item.
     */
    public List<OptionItem> getOptions() {
        return options;
    }

    public void setOptions(List<OptionItem> options) {
        this.options = options;
    }

    public double getLsScore() {
        return lsScore;
    }

    public void setLsScore(double lsScore) {
        this.lsScore = lsScore;
    }

    public double getEmScore() {
        return emScore;
    }

    public void setEmScore(double emScore) {
        this.emScore = emScore;
    }

    public String getQuestionSearchOption() {
        return questionSearchOption;
    }

    public void setQuestionSearchOption(String questionSearchOption) {
        this.questionSearchOption = questionSearchOption;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }
    public String getPaperUpdateTime() {
        return paperUpdateTime;
    }

    public void setPaperUpdateTime(String paperUpdateTime) {
        this.paperUpdateTime = paperUpdateTime;
    }

    public String getPinyinIndex() {
        return pinyinIndex;
    }

    public void setPinyinIndex(String pinyinIndex) {
        this.pinyinIndex = pinyinIndex;
    }

    public String getPinyinSearch() {
        return pinyinSearch;
    }

    public void setPinyinSearch(String pinyinSearch) {
        this.pinyinSearch = pinyinSearch;
    }

    public String getQuestionSearch() {
        return questionSearch;
    }

    public void setQuestionSearch(String questionSearch) {
        this.questionSearch = questionSearch;
    }
}
