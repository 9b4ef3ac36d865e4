package event;

/**
 * Posted when the float button is tapped without a screen capturer: consent is asked again.
 */
public class CapturerMissingEvent {
}
