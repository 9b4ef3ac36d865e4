package app.util;

/**
 * Build-wide switches of the app.
 */
public class AppConfig {
    /** When on, the photo searches save their intermediate bitmaps to the cache dir. */
    public static boolean debugMode = false;
}
