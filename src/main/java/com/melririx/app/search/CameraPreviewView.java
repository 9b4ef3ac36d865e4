/*
 * Runs the back camera inside a PreviewView with CameraX. The constructor requests the process
 * camera provider; once it resolves on the main thread, bindCamera binds a preview and an
 * image-capture use case, sharing one resolution selector and viewport, to the activity's
 * lifecycle. Binding also stores the camera control and info, installs pinch-to-zoom on the
 * preview view, and reports the camera to the caller. takePhoto saves a timestamped JPEG into the
 * app's photo directory, compresses it with Luban and hands back the compressed file's path.
 * takePhoto returns early until the capture use case is built, and toggleFlash until the camera
 * control is set.
 */
package com.melririx.app.search;

import android.net.Uri;
import android.util.Log;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.melririx.app.MainApplication;

import app.util.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class CameraPreviewView {
    private AppCompatActivity activity;
    private PreviewView previewView;
    /**
     * Null until bindCamera builds it; takePhoto checks this before capturing.
     */
    private ImageCapture imageCapture;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Assigned together with cameraInfo after a successful bind; zoom and torch read both.
     */
    private CameraControl cameraControl;
    private CameraInfo cameraInfo;

    // 宽高比策略
    private final double fourThreeRatio = (double) 4 / 3;
    private final double sixteenNineRatio = (double) 16 / 9;

    /**
     * Starts off and is flipped by toggleTorch before each enableTorch call.
     */
    private boolean torchOn = false;

    public CameraPreviewView(AppCompatActivity activity, PreviewView previewView, final CameraCallback callback) {
        this.activity = activity;
        this.previewView = previewView;
        startCamera(callback);
    }

    /**
     * Large screens get 4:3, others 16:9; with the auto fallback rule CameraX picks the closest
     * supported ratio when the preferred one is unavailable.
     */
    private AspectRatioStrategy chooseAspectRatio(int width, int height) {
        if (ScreenUtils.isLargeScreen(activity)) {
            return AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY;
        } else {
            return new AspectRatioStrategy(AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_AUTO);
        }
    }

    private void startCamera(final CameraCallback callback) {
        cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
        // The listener runs on the main thread once the future has completed, so get() in
        // bindCamera returns without blocking.
        cameraProviderFuture.addListener(() -> bindCamera(callback), ContextCompat.getMainExecutor(activity));
    }

    private void bindCamera(CameraCallback callback) {
        ProcessCameraProvider cameraProvider = null;
        try {
            cameraProvider = cameraProviderFuture.get();

            // 设置相机方向为后置
            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build();

            // 获取预览视图的宽高
            int width = previewView.getWidth();
            int height = previewView.getHeight();

            // 检查宽高比
            AspectRatioStrategy aspectRatioStrategy = chooseAspectRatio(width, height);

            // One selector is shared by preview and capture so both request the same aspect ratio.
            ResolutionSelector resolutionSelector = new ResolutionSelector.Builder()
                    .setAspectRatioStrategy(aspectRatioStrategy)
                    .build();

            Preview preview = new Preview.Builder()
                    .setResolutionSelector(resolutionSelector)
                    .setTargetRotation(activity.getWindowManager().getDefaultDisplay().getRotation())
                    .build();

            imageCapture = new ImageCapture.Builder()
                    .setResolutionSelector(resolutionSelector)
                    .setTargetRotation(activity.getWindowManager().getDefaultDisplay().getRotation())
                    .build();

            try {
                // Clears use cases bound earlier through this provider before binding the new
                // group.
                cameraProvider.unbindAll();

                // The viewport crops both use cases to the preview view's ratio and the display
                // rotation, so the saved photo frames what the preview shows; a 1080x1920 view
                // gives a 9:16 crop.
                ViewPort viewPort = new ViewPort.Builder(new Rational(width, height), activity.getWindowManager().getDefaultDisplay().getRotation()).build();
                UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
                        .setViewPort(viewPort)
                        .addUseCase(preview)
                        .addUseCase(imageCapture)
                        .build();

                // Tied to the activity lifecycle, so CameraX opens and closes the camera as the
                // activity starts and stops.
                Camera camera = cameraProvider.bindToLifecycle(activity, cameraSelector, useCaseGroup);

                // 获取 CameraControl, CameraInfo
                cameraControl = camera.getCameraControl();
                cameraInfo = camera.getCameraInfo();

                // 设置 Pinch-to-Zoom 缩放
                setupPinchZoom();

                // 当相机准备好的时候回调
                if (callback != null) {
                    callback.onCameraReady(camera);
                }

                if (previewView != null) {
                    // Frames reach the view only after its surface provider is attached, which
                    // happens after the ready callback.
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                }
            } catch (Exception e) {
                // If bindToLifecycle throws, the ready callback is never reached.
                Log.e("NDemoActivity", "Error binding preview", e);
                Toast.makeText(activity, "Error binding preview", Toast.LENGTH_SHORT).show();
            }
        } catch (ExecutionException | InterruptedException e) {
            // Without a provider nothing is bound and the ready callback is not called.
            Log.e("NDemoActivity", "Error starting camera", e);
            Toast.makeText(activity, "Error starting camera", Toast.LENGTH_SHORT).show();
        }

    }

    // 开关 Torch
    private void toggleTorch() {
        // The stored flag changes first, so it holds the requested state.
        torchOn = !torchOn;
        cameraControl.enableTorch(torchOn);
    }

    // 实现 Pinch-to-Zoom 缩放功能
    private void setupPinchZoom() {
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(activity,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(@NonNull ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();
                        float zoomSensitivity = 1.5f;
                        // Sensitivity stretches each pinch step by 1.5: a factor of 1.1 becomes
                        // 1.15, and 0.9 becomes 0.85.
                        float adjustedScaleFactor = 1 + (scaleFactor - 1) * zoomSensitivity;
                        if (cameraInfo != null && cameraInfo.getZoomState().getValue() != null) {
                            float currentZoomRatio = cameraInfo.getZoomState().getValue().getZoomRatio();
                            // Clamped to the camera's range: current 2.0 times 1.15 gives 2.3
                            // under a max of 8; at min 1.0, a factor of 0.85 gives 0.85, which is
                            // raised back to 1.0.
                            float newZoomRatio = Math.max(cameraInfo.getZoomState().getValue().getMinZoomRatio(),
                                Math.min(currentZoomRatio * adjustedScaleFactor, cameraInfo.getZoomState().getValue().getMaxZoomRatio()));

                            // 设置新的缩放比例
                            cameraControl.setZoomRatio(newZoomRatio);
                        }
                        // Returning true marks the step consumed, so the next factor is measured
                        // from this event instead of accumulating.
                        return true;
                    }
                }
        );

        if (previewView != null) {
            previewView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    scaleGestureDetector.onTouchEvent(motionEvent);
                    // Returning true consumes every touch on the preview, so only the zoom gesture
                    // reacts to it.
                    return true;
                }
            });
        }
    }

    public void takePhoto(ResultCallback callback) {
        if (imageCapture == null) return;

        // 获取当前时间并格式化
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
            .format(System.currentTimeMillis());


        File photoFile = new File(MainApplication.getInstance().getPhotoDir(), name + ".jpg");
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();

        // Save callbacks are delivered on the main thread, where the toast and result callback
        // below then run.
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(activity),
            new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onError(@NonNull ImageCaptureException exception) {
                    // Capture failures are only logged; the result callback is not called.
                    Log.e("CameraSearchAct", "Photo capture failed: " + exception.getMessage(), exception);
                }

                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                    Uri savedUri = output.getSavedUri();
                    // With no saved URI the photo is neither compressed nor reported.
                    if (savedUri == null) return;

                    // 处理已保存的图片
                    Luban.with(activity).load(savedUri).setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onError(String message, Throwable throwable) {
                            // Compression failures show a toast; the result callback is not
                            // called.
                            Toast.makeText(activity, "图片拍照出现异常，请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String message, File file) {
                            if (callback != null) {
                                callback.onResult(file.getAbsolutePath());
                            }
                        }
                    }).launch();
                }
            }
        );
    }

    public void toggleFlash() {
        // A non-null control implies a bind that also set cameraInfo; without a flash unit the
        // call does nothing.
        if (cameraControl != null && cameraInfo.hasFlashUnit()) {
            // Posted to the main executor so the torch changes on the main thread, whichever
            // thread calls this.
            ContextCompat.getMainExecutor(activity).execute(() -> {
                toggleTorch();
            });
        }
    }
}
