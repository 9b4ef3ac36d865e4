/*
 * Pairs an OptionItem with a right-answer flag and an optional FloatResultOption, as a mutable
 * holder with no logic. The two-argument constructor leaves floatResultOption null until
 * setFloatResultOption is called. The no-argument constructor leaves every field at its default,
 * null or false.
 */
package com.melririx.app.questionbank.model;

import com.melririx.app.net.model.FloatResultOption;

public class OptionWrapperItem {
    private OptionItem optionItem;
    private FloatResultOption floatResultOption;
    private boolean isRightAnswer;

    public OptionWrapperItem(OptionItem optionItem, boolean isRightAnswer) {
        this.optionItem = optionItem;
        this.isRightAnswer = isRightAnswer;
    }

    public FloatResultOption getFloatResultOption() {
        return floatResultOption;
    }

    public OptionItem getOptionItem() {
        return optionItem;
    }

    public boolean isRightAnswer() {
        return isRightAnswer;
    }

    public void setFloatResultOption(FloatResultOption floatResultOption) {
        this.floatResultOption = floatResultOption;
    }

    public void setOptionItem(OptionItem optionItem) {
        this.optionItem = optionItem;
    }

    public void setRightAnswer(boolean rightAnswer) {
        isRightAnswer = rightAnswer;
    }

    public OptionWrapperItem() {
    }
}
