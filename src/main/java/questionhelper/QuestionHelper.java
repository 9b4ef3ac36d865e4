/*
 * Serves one QuestionItem to the question views through QuestionSource: its answer values and its
 * question text. Every missing part gives an empty result instead of null.
 */
package questionhelper;

import com.melririx.app.questionbank.model.QuestionItem;

import questionui.QuestionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of the local index: its answer texts and its question text.
 */
public abstract class QuestionHelper implements QuestionSource {
  protected final QuestionItem item;

  protected QuestionHelper(QuestionItem item) {
    this.item = item;
  }

  @Override
  public List<String> getAnswers() {
    // A fresh list each call, so a caller such as ChoiceHelper.getOptions can loop over it or
    // change it without touching the item's own list.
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
