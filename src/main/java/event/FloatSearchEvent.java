package event;

/**
 * Asks the capture service to show its float button (again).
 */
public class FloatSearchEvent {
}
