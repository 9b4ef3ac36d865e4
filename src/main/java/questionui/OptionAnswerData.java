/*
 * Adapts a FloatResultTiResult for choice questions. getAnswers copies the answer values, and
 * getOptionWrappers pairs each option with a flag that is true when its label equals one of those
 * answers. A null result or a missing part gives an empty list or "" rather than null.
 */
package questionui;

import com.melririx.app.net.model.FloatResultOption;
import com.melririx.app.net.model.FloatResultTiResult;
import com.melririx.app.questionbank.model.OptionWrapperItem;

import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class OptionAnswerData implements QuestionSource {
  private final FloatResultTiResult result;

  public OptionAnswerData(FloatResultTiResult result) {
    this.result = result;
  }

  @Override
  public List<String> getAnswers() {
    // A fresh list is returned each time, so callers can change it without touching the result
    // object.
    List<String> rtList = new ArrayList<>();
    if (result == null
        || result.getAnswerObj() == null
        || result.getAnswerObj().getValues() == null) {
      return rtList;
    }
    List<String> values = result.getAnswerObj().getValues();
    if (values == null || values.isEmpty()) {
      return rtList;
    }
    rtList.addAll(values);
    return rtList;
  }

  @Override
  public String getQuestion() {
    if (result != null && result.getQuestion() != null) {
      return result.getQuestion();
    }
    return "";
  }

  public List<OptionWrapperItem> getOptionWrappers() {
    List<OptionWrapperItem> resultList = new ArrayList<>();
    if (result == null) {
      return resultList;
    }
    List<FloatResultOption> optionList = result.getOptionsObj();
    // The answers are read once and compared to option labels with exact equals; empty answers
    // never match. With answers ["B"] and options A, B, C, only B is flagged. An option whose
    // label is null is still wrapped, flagged false.
    List<String> answerList = this.getAnswers();
    if (optionList != null) {
      for (FloatResultOption option : optionList) {
        boolean isAnswerMatch = false;
        // 标记题目答案
        if (answerList != null) {
          for (String answer : answerList) {
            if (StringUtils2.isNotEmpty(answer) && option.getOption() != null) {
              // 标记是否正确答案
              if (option.getOption().equals(answer)) {
                isAnswerMatch = true;
                break;
              }
            }
          }
        }
        OptionWrapperItem wrapperItem = new OptionWrapperItem();
        wrapperItem.setFloatResultOption(option);
        wrapperItem.setRightAnswer(isAnswerMatch);
        resultList.add(wrapperItem);
      }
    }
    return resultList;
  }
}
