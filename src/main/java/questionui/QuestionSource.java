/*
 * A common view of a question: its text and its list of answer strings.
 */
package questionui;

import java.util.List;

public interface QuestionSource {
  List<String> getAnswers();
  String getQuestion();
}
