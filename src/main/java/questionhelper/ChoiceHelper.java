package questionhelper;

import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.OptionWrapperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * A single or multiple choice question of the local index: its answers (the right option labels),
 * its question text and its options with the right ones flagged.
 */
public class ChoiceHelper extends QuestionHelper {

  public ChoiceHelper(QuestionItem item) {
    super(item);
  }

  /**
   * One wrapper per option, in option order. An option is flagged as right when its label equals
   * a non-empty answer, so several options can be flagged. The list is empty without options.
   */
  public List<OptionWrapperItem> getOptions() {
    List<OptionWrapperItem> resultList = new ArrayList<>();
    if (item == null || item.getOptions() == null) {
      return resultList;
    }
    List<String> answerList = getAnswers();
    for (OptionItem option : item.getOptions()) {
      boolean isAnswerMatch = false;
      for (String answer : answerList) {
        if (StringUtils2.isNotEmpty(answer) && answer.equals(option.getOption())) {
          isAnswerMatch = true;
          break;
        }
      }
      resultList.add(new OptionWrapperItem(option, isAnswerMatch));
    }
    return resultList;
  }
}
