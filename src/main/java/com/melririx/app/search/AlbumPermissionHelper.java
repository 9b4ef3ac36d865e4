/*
 * Drives the photo-album read permission for one activity. checkPermission either reports the
 * permission as already held or shows a rationale dialog, and that dialog's confirm button calls
 * requestPermission. requestPermission asks the system for READ_MEDIA_IMAGES on Android 13 (API
 * 33) and up, or READ_EXTERNAL_STORAGE below that, and stores the callback under the request code.
 * The activity must forward its own onRequestPermissionsResult to this helper, which then uses the
 * stored callback. On denial it shows either a toast or a dialog that opens the app's system
 * settings page.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melririx.app.R;

import app.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlbumPermissionHelper {
    public static final int REQUEST_CODE = 400; //动态权限申请时的请求码
    /**
     * Activity used as the context for dialogs, permission checks, requests and the settings
     * intent; it is also the object the system delivers permission results to.
     */
    private AppCompatActivity activity;
    /**
     * Maps a request code to the callback waiting for its result; a second request with the same
     * code replaces the first callback.
     */
    private final Map<Integer, PermissionResultCallback> pendingCallbacks = new HashMap<>();

    public AlbumPermissionHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理权限申请结果
     *
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        final AtomicBoolean isAllGranted = new AtomicBoolean(grantResults.length > 0);
        // The entry is removed before the switch, so each stored callback is taken by at most one
        // result, even for codes other than REQUEST_CODE.
        PermissionResultCallback callback = pendingCallbacks.remove(requestCode);

        switch (requestCode) {
            case REQUEST_CODE: {
                // Only the first entry decides whether the denial UI shows; requestPermission asks
                // for a single permission, so there is one entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // The version check picks the same permission that requestPermission asked
                    // for. After a denial, a false rationale flag is read as "do not ask again",
                    // so the user is sent towards settings; a true flag only gets a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                            showSettingsDialog();
                        } else {
                            Toast.makeText(activity, "权限被拒绝，无法访问相册", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showSettingsDialog();
                        } else {
                            Toast.makeText(activity, "权限被拒绝，无法访问相册", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // An empty grantResults leaves all false, the denial it counts as above.
                if (callback != null) { //异步回调
                    // all stays true only if every entry is granted; for example [GRANTED, DENIED]
                    // sets it to false and stops at the second entry. The callback runs after any
                    // toast or dialog above.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            isAllGranted.set(false);
                            break;
                        }
                        isAllGranted.set(true);
                    }
                    callback.onResult(isAllGranted.get(), permissions, grantResults);
                }
                break;
            }
        }
    }

    //在检测权限时不拥有此权限,使用showRationaleDialog统一处理授权的流程
    private void showRationaleDialog(int requestCode, PermissionResultCallback callback) {
        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setView(R.layout.album_permission_dialog)
                .create();
        // show() comes before the window and view lookups because the dialog inflates its content
        // view when first shown; before that, findViewById would find nothing.
        dialog.show();

        // 设置对话框窗口属性
        Window window = dialog.getWindow();
        // If getWindow() returns null, the dialog keeps its default size and position.
        if (window != null) {
            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // 获取屏幕宽度
            int screenWidth = ScreenUtils.getScreenWidth(this.activity);

            // 计算对话框宽度（屏幕宽度减去40dp）
            int dialogWidth = screenWidth - ScreenUtils.dpToPx(this.activity, 40);

            // 设置窗口属性
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is the screen width less 40dp, which leaves 20dp on each side once centred;
            // for example, with 40dp as 120px on a 1080px screen, the dialog is 960px wide.
            layoutParams.width = dialogWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 向上移动100dp
            layoutParams.y = -ScreenUtils.dpToPx(this.activity, 100);

            // 设置对齐方式（默认通常是center，但这里明确设置以确保y偏移生效）
            layoutParams.gravity = Gravity.CENTER;
            // With CENTER gravity, y is an offset from the centre, so the negative 100dp value
            // raises the dialog.
            window.setAttributes(layoutParams);

            // 关键步骤：移除窗口的内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        Button positiveButton = dialog.findViewById(R.id.positive_button);
        TextView cancelButton = dialog.findViewById(R.id.cancel_button);

        // Confirm dismisses the dialog and re-enters requestPermission with the same code and
        // callback; cancel only dismisses.
        positiveButton.setOnClickListener(v -> {
            retryPermissionRequest(dialog, requestCode, callback, v);
        });

        cancelButton.setOnClickListener(v -> {
            dismissRationale(dialog, v);
        });
    }

    /**
     * Shown after a denial whose rationale flag is false. It reuses the rationale layout and
     * window sizing but replaces the title, message and confirm text, and its confirm button leads
     * to the app's settings page instead of a new request.
     */
    private void showSettingsDialog() {
        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setView(R.layout.album_permission_dialog)
                .create();
        dialog.show();

        // 设置对话框窗口属性
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // 获取屏幕宽度
            int screenWidth = ScreenUtils.getScreenWidth(this.activity);

            // 计算对话框宽度（屏幕宽度减去40dp）
            int dialogWidth = screenWidth - ScreenUtils.dpToPx(this.activity, 40);

            // 设置窗口属性
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = dialogWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 向上移动100dp
            layoutParams.y = -ScreenUtils.dpToPx(this.activity, 100);

            // 设置对齐方式（默认通常是center，但这里明确设置以确保y偏移生效）
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            // 关键步骤：移除窗口的内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        Button positiveButton = dialog.findViewById(R.id.positive_button);
        TextView dialogTitle=dialog.findViewById(R.id.dialog_title);
        TextView dialogMessage=dialog.findViewById(R.id.dialog_message);
        dialogTitle.setText("需要申请相册权限");
        dialogMessage.setText("获取相册权限失败,需要在设置中打开权限");
        positiveButton.setOnClickListener(v -> {
            onSettingsPositive(dialog, v);
        });
        positiveButton.setText("去设置");

        TextView cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(v -> {
            dismissSettingsDialog(dialog, v);
        });

    }

    private static void dismissSettingsDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onSettingsPositive(AlertDialog dialog, View view) {
        // 跳转到系统设置 - 打开当前应用详情页面
        dialog.dismiss();
        // The dialog is dismissed before leaving for settings, so it is not still open when the
        // user comes back.
        openAppSettings();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI names this app, so ACTION_APPLICATION_DETAILS_SETTINGS opens its own
        // details page, where permissions can be switched on by hand.
        Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
        intent.setData(uri);
        this.activity.startActivity(intent);
    }

    private static void dismissRationale(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void retryPermissionRequest(AlertDialog dialog, int requestCode, PermissionResultCallback callback, View view) {
        dialog.dismiss();
        requestPermission(requestCode, callback);
    }

    /**
     * The callback is stored after the request call, and the result arrives later through the
     * activity. onRequestPermissionsResult only passes a result to a callback stored under
     * REQUEST_CODE.
     */
    public void requestPermission(int request, PermissionResultCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    this.activity,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                    },
                    request);
        } else {
            ActivityCompat.requestPermissions(
                    this.activity,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    request);
        }
        this.pendingCallbacks.put(request, callback);
    }

    /**
     * grantCallback is called synchronously with true only when the permission is already held.
     * Otherwise the rationale dialog appears and, if confirmed, the later system result goes to
     * callback; cancelling the dialog calls neither.
     */
    public void checkPermission(PermissionGrantCallback grantCallback, int request, PermissionResultCallback callback) {
        //TIRAMISU是android13选项(Build.VERSION_CODES.TIRAMISU由android13支持，值为33)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {    //当系统是android13时,进行对应版本的权限处理
            int permissionState = ContextCompat.checkSelfPermission(
                    this.activity,
                    Manifest.permission.READ_MEDIA_IMAGES);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                showRationaleDialog(request, callback);
            } else {
                if(grantCallback!=null){
                    grantCallback.onResult(true);
                }
            }
        } else {//当系统为android13以下的手机时,按照正常检测流程检测
            int permissionState = ContextCompat.checkSelfPermission(
                    this.activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                showRationaleDialog(request, callback);
            } else {
                if(grantCallback!=null){
                    grantCallback.onResult(true);
                }
            }
        }
    }

    /**
     * Receives true from checkPermission when nothing needs requesting; it is never called with
     * false.
     */
    public interface PermissionGrantCallback {
        void onResult(boolean all);
    }

    /**
     * Gets the all-granted flag plus the raw permission and grant arrays exactly as the system
     * delivered them.
     */
    public interface PermissionResultCallback {
        void onResult(boolean all, String[] permissions, int[] result);
    }
}
