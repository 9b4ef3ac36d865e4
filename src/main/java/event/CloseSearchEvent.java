package event;

/**
 * Posted by the global search screen's wrong-topic button: the screen closes and the mistake list
 * opens.
 */
public class CloseSearchEvent {
}
