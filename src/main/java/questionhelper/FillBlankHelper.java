package questionhelper;

import com.melririx.app.questionbank.model.QuestionItem;

/**
 * A fill-in-the-blank question of the local index: the text of each blank's answer and the question
 * text.
 */
public class FillBlankHelper extends QuestionHelper {

  public FillBlankHelper(QuestionItem item) {
    super(item);
  }
}
