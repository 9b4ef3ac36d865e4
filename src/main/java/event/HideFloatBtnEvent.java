package event;

/**
 * Hides the float button: from a long hold on it or from JavaScript.
 */
public class HideFloatBtnEvent {
}
