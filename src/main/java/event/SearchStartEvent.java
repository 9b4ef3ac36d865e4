package event;

/**
 * Posted when a new capture search starts: screens still showing an earlier search close.
 */
public class SearchStartEvent {
}
