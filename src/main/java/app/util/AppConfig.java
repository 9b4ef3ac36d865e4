package app.util;

import android.content.Context;

import java.io.File;

/**
 * App-wide switches and the app's private folders.
 */
public class AppConfig {

    /** When true, the camera and search screens save their intermediate images for checking. */
    public static boolean debugMode = false;

    /** Makes sure the folder relPath under the app's files folder exists, and returns it. */
    public static File preparePath(Context context, String relPath) {
        File dir = new File(context.getFilesDir(), relPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
