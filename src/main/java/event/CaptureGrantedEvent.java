package event;

/**
 * Posted when screen-capture consent was granted again: the capture service is starting and the
 * float button of the module is taken down.
 */
public class CaptureGrantedEvent {
}
