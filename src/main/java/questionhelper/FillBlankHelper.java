package questionhelper;

import com.melririx.app.questionbank.model.QuestionItem;

import questionui.QuestionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A fill-in-the-blank question of the local index: the text of each blank's answer and the question
 * text.
 */
public class FillBlankHelper implements QuestionSource {
  private final QuestionItem item;

  public FillBlankHelper(QuestionItem item) {
    this.item = item;
  }

  @Override
  public List<String> getAnswers() {
    List<String> rtList = new ArrayList<>();
    if (item == null || item.getAnswers() == null || item.getAnswers().getValues() == null) {
      return rtList;
    }
    rtList.addAll(item.getAnswers().getValues());
    return rtList;
  }

  @Override
  public String getQuestion() {
    if (item != null && item.getQuestion() != null) {
      return item.getQuestion();
    }
    return "";
  }
}
