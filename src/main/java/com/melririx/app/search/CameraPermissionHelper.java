/*
 * Pairs a camera permission request with its result. requestCameraPermission stores the callback
 * in a map under a fixed request code before asking the system. The stored callback only runs when
 * the activity passes its own permission result into onRequestPermissionsResult here. A denial
 * with no rationale opens a custom dialog: its positive button closes the dialog and opens this
 * app's system details page, and its cancel button only closes the dialog.
 */
package com.melririx.app.search;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melririx.app.R;

import app.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests the camera permission and handles its result for request code 401. On denial it either points the user to app
 * settings or shows a toast. Then it calls the callback registered under that code.
 */
public class CameraPermissionHelper{

    /**
     * The only request code this class asks with or reacts to; results for any other code are
     * ignored.
     */
    private final int permissionRequestCode = 401;
    private AppCompatActivity activity;
    /**
     * Keyed by request code, but only the one fixed code is ever stored, so a second request made
     * before the first result arrives replaces the earlier callback.
     */
    private final Map<Integer, PermissionCallback> callbacks = new HashMap<>();

    public CameraPermissionHelper(AppCompatActivity activity) {
        this.activity = activity;
      }

    public interface PermissionCallback {
        void onResult(boolean granted, String[] permissions, int[] grantResults);
    }

    /** Asks for the camera permission; the callback hears the result. */
    public void requestCameraPermission(PermissionCallback callback) {
        // The callback is stored before the system request starts, so it is already in place when
        // the result comes back.
        callbacks.put(permissionRequestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Removing the callback means each one fires at most once; for a foreign code the lookup
        // finds nothing and the map stays unchanged.
        PermissionCallback callback = callbacks.remove(requestCode);
        if(requestCode == permissionRequestCode){
            // An empty result array, as the system returns when a request is interrupted, is
            // handled as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //拒绝权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // A false rationale after a denial usually means the system will not ask
                    // again, so only settings can grant the permission.
                    boolean show = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, Manifest.permission.CAMERA );
                    //用户自己拒绝权限
                    if (!show)
                        showPermissionDialog();
                    else
                        Toast.makeText(activity, "权限被拒绝，无法访问相机", Toast.LENGTH_SHORT).show();
                } else {
                    boolean show = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, Manifest.permission.CAMERA );
                    //用户自己拒绝权限
                    if (!show)
                        showPermissionDialog();
                    else
                        Toast.makeText(activity, "权限被拒绝，无法访问相机", Toast.LENGTH_SHORT).show();
                }
            }
            // Without a stored callback the denial UI still appears, but no one is notified.
            if(callback!=null){
                //cb回调,一个permission所有这里是逻辑与,跟手机本身permissionResult有区别
                boolean permissionGranted=true;
                // The flag stays true only if no entry in grantResults is denied; one denied entry
                // ends the scan.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted=false;
                        break;
                    }
                }
                callback.onResult(permissionGranted, permissions, grantResults);
            }
        }
    }

    /**
     * The dialog is closed before the settings screen starts, so it is not left open behind it
     * when the user returns.
     */
    private void onSettingsClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
        openAppSettings();
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the details intent open this app's
        // page rather than a settings list.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * show() runs before the window is adjusted and before findViewById, because the dialog's
     * content view is only created when it is shown; lookups made earlier would find no views.
     */
    public void showPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(R.layout.album_permission_dialog).create();
        dialog.show();
        // 调整对话框宽度与位置
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own background be the
            // visible edge of the dialog.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is the screen width minus the pixel value of 40dp; for example, on a
            // 1080px screen where that value is 120, the dialog is 960px wide.
            params.width = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPx(activity, 40.0F); // Adjust width based on padding
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With CENTER gravity, a negative y moves the dialog up from the vertical centre by
            // the pixel value of 100dp.
            params.y = - ScreenUtils.dpToPx(activity, 100.0F);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // Zero decor padding stops the window's default insets from narrowing the width set
            // above.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        Button positiveButton = dialog.findViewById(R.id.positive_button);
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView message = dialog.findViewById(R.id.dialog_message);
        title.setText("需要申请相机权限");
        message.setText("获取相机权限失败,需要在设置中打开权限");
        positiveButton.setOnClickListener(view -> onSettingsClicked(dialog, view));
        positiveButton.setText("去设置");
        TextView cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
    }
}
