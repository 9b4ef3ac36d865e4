/*
 * Adapts a FloatResultTiResult where the first answer value decides how answers are built. If that
 * value contains the marker "role-sst-vip", all values are returned unchanged. Otherwise the
 * answers are rebuilt from the option labels that equal that first value. getOptionWrappers then
 * flags each option against those answers by exact label equality.
 */
package questionui;

import com.melririx.app.net.model.FloatResultOption;
import com.melririx.app.net.model.FloatResultTiResult;
import com.melririx.app.questionbank.model.OptionWrapperItem;

import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class VipAnswerData implements QuestionSource {
  private final FloatResultTiResult result;

  public VipAnswerData(FloatResultTiResult result) {
    this.result = result;
  }

  @Override
  public List<String> getAnswers() {
    List<String> rtList = new ArrayList<>();
    if (result == null || result.getAnswerObj() == null) {
      return rtList;
    }
    List<String> values = result.getAnswerObj().getValues();
    List<FloatResultOption> optionList = result.getOptionsObj();
    if (values == null || values.isEmpty()) {
      return rtList;
    }
    // Only values.get(0) is examined. In the unmarked branch later values are ignored, so values
    // ["A","C"] with options A, B, C give ["A"]. A null first value, or one matching no option,
    // gives an empty list. Two options with the same matching label add it twice.
    if (values.get(0) != null && values.get(0).contains("role-sst-vip")) {
      // 带会员标记的答案原样返回
      rtList.addAll(values);
    } else {
      // 只保留与首个答案相同的选项
      if (optionList != null) {
        for (FloatResultOption option : optionList) {
          if (values.get(0) != null
              && option.getOption() != null
              && values.get(0).equals(option.getOption())) {
            rtList.add(option.getOption());
          }
        }
      }
    }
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
    // In the unmarked case only options labeled like the first answer value can be flagged.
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
