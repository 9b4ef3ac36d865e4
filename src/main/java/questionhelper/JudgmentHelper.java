package questionhelper;

import com.melririx.app.questionbank.model.QuestionItem;

/**
 * A true-or-false question of the local index: its answer, its question text and its two options
 * with the right one flagged.
 */
public class JudgmentHelper extends ChoiceHelper {

  public JudgmentHelper(QuestionItem item) {
    super(item);
  }
}
