/*
 * Adapts a FloatResultTiResult to QuestionSource with no option handling. It returns a copy of the
 * answer values and the question text, or an empty list and "" when they are missing.
 */
package questionui;

import com.melririx.app.net.model.FloatResultTiResult;

import java.util.ArrayList;
import java.util.List;

public class PlainAnswerData implements QuestionSource {
  private final FloatResultTiResult result;

  public PlainAnswerData(FloatResultTiResult result) {
    this.result = result;
  }

  @Override
  public List<String> getAnswers() {
    List<String> rtList = new ArrayList<>();
    if (result == null
        || result.getAnswerObj() == null
        || result.getAnswerObj().getValues() == null) {
      return rtList;
    }
    List<String> values = result.getAnswerObj().getValues();
    // values was null-checked in the guard above, so only emptiness is left to test here.
    if (!values.isEmpty()) {
      rtList.addAll(values);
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
}
