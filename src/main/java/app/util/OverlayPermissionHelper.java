package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The "display over other apps" permission that the floating screens need.
 */
public class OverlayPermissionHelper {
    /** Opens the system page where the user grants this app the overlay permission. */
    public static void requestOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the user chose "don't ask again" for the permission: it is not granted, the system
     * gives no rationale to show, and JavaScript has reported (setShouldShowStatus) that it was asked.
     */
    public static boolean isNeverAskAgain(Activity activity, String permission) {
        if (activity == null || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String status = PreferenceStore.getInstance("PermissionStatus").getString("shouldShowStatus", "");
        return !status.isEmpty() && !activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Keeps what JavaScript reports about the last permission request (read by isNeverAskAgain). */
    public static void setShouldShowStatus(Context context, String status) {
        PreferenceStore.getInstance("PermissionStatus").putString("shouldShowStatus", status == null ? "" : status);
    }
}
