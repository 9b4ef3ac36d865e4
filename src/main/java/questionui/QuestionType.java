/*
 * Question kinds, each with a fixed integer code in steps of 100, read through getValue.
 */
package questionui;

public enum QuestionType {
  JUDGMENT(100),
  SINGLE_CHOICE(200),
  MULTIPLE_CHOICE(300),
  FILL_IN_THE_BLANK(400),
  SHORT_ANSWER(500);
  private final int value;

  QuestionType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
