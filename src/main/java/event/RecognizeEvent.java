package event;

/**
 * Text that the camera search read from the cropped question; RNQuestionBankSearchModule hands
 * the keyword to JavaScript.
 */
public class RecognizeEvent {
    public String keyword;
}
