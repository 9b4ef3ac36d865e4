/*
 * Shows a full-screen overlay over other apps in which the user adjusts a crop box on a photo and
 * then sends that region to OCR. When the overlay opens, showOverlay sets a default crop box, then
 * runs an on-device detector on the decoded photo; if it finds a "question" box, that box replaces
 * the default. The crop options and the crop view are shared state, so the options must exist
 * before detection writes to them. The done button closes the overlay and passes the rotated photo
 * and the chosen corners to OcrHelper, whose result goes to the caller's listener.
 */
package com.melririx.app.questionbank.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melririx.app.R;
import com.melririx.app.crop.CropOptions;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.OcrHelper;
import com.melririx.app.questionbank.screenreading.OnTextResultListener;

import app.util.BitmapUtils;
import app.util.OverlayPermissionHelper;
import app.util.ScreenUtils;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.io.File;
import java.util.Collections;

public class CameraCropOverlay
        implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {
    private final Context context;
    private final WindowManager windowManager;
    private View overlayView;

    /**
     * Rebuilt on every showOverlay call; it is only passed to addView.
     */
    private WindowManager.LayoutParams params;

    private CropImageView cropImageView;
    /**
     * Only initialCropRect is read back in this class, by showOverlay and onSetImageUriComplete;
     * showOverlay creates a new instance on each call.
     */
    private CropOptions cropOptions;

    public CameraCropOverlay(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Writes its result into cropOptions.initialCropRect, so cropOptions must already be created;
     * otherwise it returns with no effect. A detector exception is sent to Sentry, and the method
     * then behaves as if nothing was found. In that case, or when no "question" label is found,
     * the existing rect stays in place.
     */
    private void detectQuestionRegion(Bitmap bitmap) {
        // 等比例缩放并在两边添加空白
        Bitmap letterboxedBitmap = BitmapUtils.letterboxTo640(bitmap);

        // The detector receives the NV21 bytes of the 640-size letterboxed image, not the original
        // bitmap, so the boxes it returns are in that 640 space.
        byte[] nv21Data = BitmapUtils.bitmapToNv21(letterboxedBitmap);
        N8Singleton n8Helper = N8Singleton.getInstance(this.context);
        NResult[] results = null;
        try {
            results = n8Helper.detect(
                    nv21Data,
                    letterboxedBitmap.getWidth(),
                    letterboxedBitmap.getHeight(),
                    0,
                    0
            );
        } catch (Exception e) {
            Sentry.captureException(e, CameraCropOverlay::tagCropScope);
        }

        NResult questionNRet = null;

        // Only results labelled "question" count, and the one with the highest confidence wins;
        // for example, with 0.6 and 0.8 the 0.8 box is kept. Because the comparison is strict, the
        // first of two equal scores stays.
        if (results != null && results.length > 0) {
            for (NResult nr : results) {
                if (nr.label.equals("question")) {
                    if (questionNRet == null) {
                        questionNRet = nr;
                    } else if (nr.confidence > questionNRet.confidence) {
                        questionNRet = nr;
                    }
                }
            }
            if (questionNRet != null) {
                // Both corners are mapped from the 640×640 detector space back to the original
                // photo's size, so the rect is in photo pixels.
                float normalizedWidth = 640;
                float normalizedHeight = 640;
                float actualWidth = bitmap.getWidth();
                float actualHeight = bitmap.getHeight();
                float[] leftTopPoint = BitmapUtils.mapPointToBitmap(
                        questionNRet.left,
                        questionNRet.top,
                        normalizedWidth,
                        normalizedHeight,
                        actualWidth,
                        actualHeight
                );
                float[] rightBottomPoint = BitmapUtils.mapPointToBitmap(
                        questionNRet.right,
                        questionNRet.bottom,
                        normalizedWidth,
                        normalizedHeight,
                        actualWidth,
                        actualHeight
                );
                this.cropOptions.initialCropRect = new Rect(
                        (int) leftTopPoint[0],
                        (int) leftTopPoint[1],
                        (int) rightBottomPoint[0],
                        (int) rightBottomPoint[1]
                );
            }
        } else {
            Log.e("NSearch", "没有检测到结果");
        }
    }

    /**
     * Tags Sentry events from the detector call with a feature tag and a fixed fingerprint, so all
     * such failures group together.
     */
    private static void tagCropScope(IScope scope) {
        scope.setTag("feature", "CSCrop");
        scope.setFingerprint(
                Collections.singletonList("n-detect")
        );
    }

    private void onCloseClick(View view) {
        this.removeOverlay();
    }

    /**
     * Indices 0-1 and 4-5 of the crop points are read as the top-left and bottom-right corners.
     * The overlay closes before OCR starts, and the full decoded photo, turned as the rotate button
     * turned the crop view's image, goes to OCR together with those corners.
     */
    private void onTakeCropClick(
            Bitmap photoBitmap,
            OnTextResultListener callback,
            View view
    ) {
        // 处理顶部裁剪区域选择完成事件
        float[] cropPoints = this.cropImageView.getCropPoints();
        float[] leftTop = {cropPoints[0], cropPoints[1]};
        float[] rightBottom = {cropPoints[4], cropPoints[5]};
        // The rotation matches the total the rotate button applied, so the bitmap sent to OCR has
        // the same orientation as the image the corners were picked on.
        Matrix matrix = new Matrix();
        matrix.postRotate(this.cropImageView.getRotatedDegrees());
        this.removeOverlay();
        OcrHelper.cropAndRecognize(
                Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true),
                leftTop,
                rightBottom,
                callback::onTextResult
        );
    }

    /**
     * Each tap adds 90 degrees; onTakeCropClick later reads the total through getRotatedDegrees.
     */
    private void onRotateClick(View view) {
        this.cropImageView.rotateImage(90);
    }

    @Override
    public void onSetImageUriComplete(
            CropImageView view,
            Uri uri,
            Exception error) {
        // The image loads asynchronously, so the rect set in showOverlay is applied again once
        // loading is done; the error argument is ignored.
        if (this.cropOptions.initialCropRect != null) {
            this.cropImageView.setCropRect(this.cropOptions.initialCropRect);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
    }

    /**
     * Clears the field after removal, so a second call, for example from the OCR callback after
     * onTakeCropClick has closed the overlay, does nothing.
     */
    public void removeOverlay() {
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Without overlay permission, it opens the permission screen and returns; nothing is shown and
     * the callback is never called.
     */
    public void showOverlay(String photoPath, OnTextResultListener callback) {
        // 检查是否有悬浮窗权限
        if (!Settings.canDrawOverlays(this.context)) {
            // 打开系统设置页面，让用户手动授予权限
            OverlayPermissionHelper.requestOverlayPermission(this.context);
            return;
        }
        // 如果已有悬浮视图，先移除
        if (overlayView != null && overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
        // 获取悬浮窗视图的 LayoutInflater
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        overlayView = inflater.inflate(
                R.layout.image_crop_float,
                null
        );

        // 设置布局参数
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // The window fills the screen as an application overlay, and FLAG_NOT_FOCUSABLE keeps it
        // from taking key input focus; it is anchored bottom-centre with no vertical offset.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.y = 0;

        // 添加悬浮视图
        windowManager.addView(overlayView, params);
        this.cropImageView = overlayView.findViewById(R.id.cropImageView);
        Uri photoUri = Uri.fromFile(new File(photoPath));
        this.cropImageView.setImageUriAsync(photoUri);
        this.cropOptions = new CropOptions();
        this.cropOptions.outputCompressFormat = Bitmap.CompressFormat.JPEG;
        this.cropOptions.featureEnabled = false;
        // Default crop box: 30dp inset on each side and 160dp tall, centred on the screen height.
        // For example, on a 1080×2400 screen where 30dp is 90px and 80dp is 240px, this gives
        // Rect(90, 960, 990, 1440).
        this.cropOptions.initialCropRect = new Rect(
                ScreenUtils.dpToPx(this.context, 30),
                ScreenUtils.getScreenHeight(this.context) / 2
                        - ScreenUtils.dpToPx(this.context, 80),
                ScreenUtils.getScreenWidth(this.context)
                        - ScreenUtils.dpToPx(this.context, 30),
                ScreenUtils.getScreenHeight(this.context) / 2
                        + ScreenUtils.dpToPx(this.context, 80)
        );
        // Decoding and detection run on the calling thread before the buttons are wired. The same
        // bitmap is captured by the done-button lambda and reused for OCR.
        Bitmap photoBitmap = BitmapUtils.decodeFilePath(photoPath);
        this.detectQuestionRegion(photoBitmap);
        // Applies the detected rect, or the default if detection found nothing;
        // onSetImageUriComplete applies it again after the image loads.
        this.cropImageView.setCropRect(this.cropOptions.initialCropRect);

        ImageView closeBtn = overlayView.findViewById(R.id.iv_btn_close);
        ImageView doneBtn = overlayView.findViewById(R.id.iv_take_crop);
        ImageView rotateBtn = overlayView.findViewById(R.id.iv_btn_rotate);

        closeBtn.setOnClickListener(this::onCloseClick);
        // The listeners are registered last, after cropOptions exists, because
        // onSetImageUriComplete reads it.
        doneBtn.setOnClickListener((v) -> this.onTakeCropClick(photoBitmap, callback, v));
        rotateBtn.setOnClickListener(this::onRotateClick);
        this.cropImageView.setOnSetImageUriCompleteListener(this);
        this.cropImageView.setOnCropImageCompleteListener(this);
    }
}
