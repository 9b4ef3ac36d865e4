package questionhelper;

import com.melririx.app.questionbank.model.QuestionItem;

/**
 * A short-answer question of the local index: its answer texts and the question text.
 */
public class ShortAnswerHelper extends QuestionHelper {

  public ShortAnswerHelper(QuestionItem item) {
    super(item);
  }
}
