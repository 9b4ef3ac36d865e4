package event;

/**
 * Posted when a capture was asked for after the screen projection had stopped.
 */
public class ProjectionStoppedEvent {
}
