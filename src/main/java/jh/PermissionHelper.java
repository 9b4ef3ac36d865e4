package jh;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether the app may put a widget on the home screen.
 */
public class PermissionHelper {

    /** PERMISSION_GRANTED when the launcher takes pin requests, else PERMISSION_DENIED. */
    public static int checkWidgetPermission(Context context) {
        AppWidgetManager manager = context.getSystemService(AppWidgetManager.class);
        return manager != null && manager.isRequestPinAppWidgetSupported()
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
}
