package event;

/**
 * JavaScript has finished with the camera search's keyword: the camera screen drops its crop.
 */
public class HideLoadingEvent {
}
