/*
 * Transparent activity that re-asks for MediaProjection consent, launched by RNFloatWindowModule
 * after a failed capture result or a CapturerMissingEvent. onCreate registers the result launcher
 * and requests consent at once, and onNewIntent requests it again. On RESULT_OK it starts
 * FloatWindowCaptureService in the foreground with the "resultCode" and "data" extras that the
 * module also uses. It then posts CaptureGrantedEvent, which makes the module dismiss its floating
 * button. It finishes itself after any answer.
 */
package com.melririx.app.floatwindow;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.melririx.app.R;

import org.greenrobot.eventbus.EventBus;

import event.CaptureGrantedEvent;

public class TransparentPermissionActivity extends AppCompatActivity {
    private MediaProjectionManager projectionManager;
    private ActivityResultLauncher<Intent> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启用边到边显示
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_transparent_permission);

        projectionManager = (MediaProjectionManager)
                getSystemService(MEDIA_PROJECTION_SERVICE);

        // 注册权限结果接收器
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPermissionResult
        );

        requestScreenCapture();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch that reaches this running instance triggers a fresh consent request.
        requestScreenCapture();
    }

    private void requestScreenCapture() {
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        captureIntent.putExtra(
                "android.intent.extra.FORCE_FULLSCREEN",
                true
        );
        permissionLauncher.launch(captureIntent);
    }

    private void onPermissionResult(ActivityResult result) {
        // On refusal nothing is started or posted, and the activity simply closes.
        if (result.getResultCode() == RESULT_OK) {
            // 启动前台服务
            Intent serviceIntent = new Intent(this, FloatWindowCaptureService.class);
            // Inside this branch the result code is always RESULT_OK, which is the value the
            // service receives.
            serviceIntent.putExtra("resultCode", result.getResultCode());
            serviceIntent.putExtra("data", result.getData());
            startForegroundService(serviceIntent);
            CaptureGrantedEvent captureGrantedEvent = new CaptureGrantedEvent();
            EventBus.getDefault().post(captureGrantedEvent);
        }
        // 立即关闭透明Activity
        finish();
    }

}
