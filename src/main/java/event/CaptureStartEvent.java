package event;

/**
 * Posted when the float button is tapped, before the screen is captured: an earlier result panel
 * closes.
 */
public class CaptureStartEvent {
}
