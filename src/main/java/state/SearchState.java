package state;

/**
 * State of the photo searches shared across their screens and modules: whether a search is on,
 * the device side the camera screen is held to, and the region chosen for a crop.
 */
public class SearchState {
    public static volatile boolean active = false;
    public static volatile boolean searching = false;
    /** "top", "right", "bottom", "left" or "" for upright. */
    public static volatile String rotation = "";
    public static volatile String orientation = "";
    public static volatile float regionLeft = 0f;
    public static volatile float regionTop = 0f;
    public static volatile float regionRight = 0f;
    public static volatile float regionBottom = 0f;
}
