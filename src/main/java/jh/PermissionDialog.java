package jh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melririx.app.R;

/**
 * Tells the user that adding widgets needs the home screen shortcut permission, and opens the
 * app's settings page to grant it.
 */
public class PermissionDialog {

    private final Activity activity;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_shortcut_reminder)
                .setMessage(R.string.permission_shortcut_reminder_content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.to_set_up, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
