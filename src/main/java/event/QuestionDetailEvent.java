package event;

/**
 * Asks JavaScript to open the question detail page.
 */
public class QuestionDetailEvent {
}
