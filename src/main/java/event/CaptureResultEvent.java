package event;

/**
 * Result of a float button capture: code 200 with the saved screenshot's path and size, or
 * another code when there is no screenshot (then consent is asked again).
 */
public class CaptureResultEvent {
    public int code;
    public String path;
    public int width;
    public int height;
}
