/*
 * Shows a full-screen overlay window where the user adjusts a crop box over a screenshot, then
 * sends the chosen region to OCR. show() checks the overlay permission, inflates and attaches the
 * window, and sets a default crop rectangle centred on the screen. It then lets detectQuestionRect
 * replace that rectangle with the best detector box before applying it to the CropImageView. The
 * crop button reads the box corners, removes the overlay, notifies the dismiss listener and passes
 * the corners with the original bitmap to OcrHelper, whose text reaches the caller's listener.
 * cropOptions is rebuilt on each show() and read by the image-load callback, so that callback
 * depends on show() having run first.
 */
package com.melririx.app.questionbank.screenreading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.util.BitmapUtils;
import app.util.OverlayPermissionHelper;
import app.util.ScreenUtils;

import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.crop.CropOptions;
import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.OcrHelper;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.util.Collections;

public class CropOverlayController implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Created fresh in show(); holds the rectangle that detection may overwrite and that
     * onSetImageUriComplete re-applies.
     */
    private CropOptions cropOptions;
    private final Context context;
    private final N8Singleton detector;
    private final OnDismissListener dismissListener;
    private final WindowManager windowManager;

    /**
     * Set by show() and cleared by dismiss(); dismiss() uses it to decide whether there is a
     * window to remove.
     */
    private View rootView;
    private CropImageView cropImageView;

    private WindowManager.LayoutParams layoutParams;
    private int rotationDegrees = 0;

    public CropOverlayController(Context context, N8Singleton detector, OnDismissListener dismissListener) {
        this.context = context;
        this.detector = detector;
        this.dismissListener = dismissListener;
        // Fetched once here and used for every add and remove of the overlay.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Runs the detector on a 640x640 letterboxed NV21 copy of the bitmap. If a usable box is
     * found, it overwrites cropOptions.cropRect with that box mapped back to source-bitmap pixels;
     * otherwise the default rectangle from show() stays. It must run after cropOptions is created.
     */
    private void detectQuestionRect(Bitmap bitmap) {
        Bitmap newBitmap = BitmapUtils.letterboxTo640(bitmap);
        byte[] imageBytes = BitmapUtils.bitmapToNv21(newBitmap);
        NResult[] results = null;

        try {
            // A detector exception is reported to Sentry and then handled like no results, because
            // results stays null.
            results = detector.detect(imageBytes, newBitmap.getWidth(), newBitmap.getHeight(), 0, 0);
        } catch (Exception e) {
            Sentry.captureException(e, scope -> tagDetectScope(scope));
        }

        if (results != null && results.length > 0) {
            NResult topResult = null;
            float srcWidth = bitmap.getWidth();
            float srcHeight = bitmap.getHeight();

            // First pass considers only "question" boxes. Each box is mapped from model space back
            // to source pixels so its size is checked in real pixels. Example: a 0.9-confidence
            // box that maps to 20x200 px is skipped, so a valid 0.7 box wins.
            for (NResult result : results) {
                if (!result.label.equals("question")) {
                    continue;
                }

                // 计算边界框尺寸（左上右下坐标）
                float[] leftTop = BitmapUtils.mapPointToBitmap(result.left, result.top, 640, 640, srcWidth, srcHeight);
                float[] rightBottom = BitmapUtils.mapPointToBitmap(result.right, result.bottom, 640, 640, srcWidth, srcHeight);

                // 忽略明显错误的小框
                if (rightBottom[1] - leftTop[1] < ScreenUtils.dpToPx(context, 35) || rightBottom[0] - leftTop[0] < ScreenUtils.dpToPx(context, 35)) {
                    continue;
                }

                // 选择置信度最高的结果
                if (topResult == null || result.confidence > topResult.confidence) {
                    topResult = result;
                }
            }

            // 如果没有检测到 label="question"，使用 question_stem 中置信度最高的有效检测结果
            if (topResult == null) {
                for (NResult result : results) {
                    if (!result.label.equals("question_stem")) {
                        continue;
                    }

                    // 计算边界框尺寸（左上右下坐标）
                    float[] leftTop = BitmapUtils.mapPointToBitmap(result.left, result.top, 640, 640, srcWidth, srcHeight);
                    float[] rightBottom = BitmapUtils.mapPointToBitmap(result.right, result.bottom, 640, 640, srcWidth, srcHeight);

                    // 忽略明显错误的小框
                    if (rightBottom[1] - leftTop[1] < ScreenUtils.dpToPx(context, 35) || rightBottom[0] - leftTop[0] < ScreenUtils.dpToPx(context, 35)) {
                        continue;
                    }

                    // 选择置信度最高的结果
                    if (topResult == null || result.confidence > topResult.confidence) {
                        topResult = result;
                    }
                }
            }

            if (topResult != null) {
                float[] leftTop = BitmapUtils.mapPointToBitmap(topResult.left, topResult.top, 640, 640, srcWidth, srcHeight);
                float[] rightBottom = BitmapUtils.mapPointToBitmap(topResult.right, topResult.bottom, 640, 640, srcWidth, srcHeight);
                // Casting truncates toward zero, so a mapped 12.9 becomes 12.
                cropOptions.cropRect = new Rect((int) leftTop[0], (int) leftTop[1], (int) rightBottom[0], (int) rightBottom[1]);
            }
        } else {
            // Only a null or empty result set is logged; results that are all filtered out leave
            // the default rectangle silently.
            Log.e("NSearch", "没有检测到结果");
        }
    }

    /**
     * The constant fingerprint makes Sentry group every detection failure into one issue, tagged
     * with this feature.
     */
    private static void tagDetectScope(IScope scope) {
        scope.setTag("feature", "SRCrop");
        scope.setFingerprint(Collections.singletonList("n-detect"));
    }

    /**
     * A second call does nothing, because rootView is already null.
     */
    public void dismiss() {
        if (rootView != null) {
            windowManager.removeView(rootView);
            rootView = null;
        }
    }

    public void show(Bitmap bitmap, OnTextResultListener onCropText) {
        // Without overlay permission it only asks for it and returns, so nothing is shown and no
        // callback fires.
        if (!Settings.canDrawOverlays(context)) {
            // 没有悬浮窗权限时请求授权
            OverlayPermissionHelper.requestOverlayPermission(context);
            return;
        }

        // Re-showing first detaches a still-attached previous overlay, so two windows are not
        // stacked.
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.image_crop_float, null);

        // 创建 WindowManager.LayoutParams 并设置 gravity 为底部
        int layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // FLAG_NOT_FOCUSABLE keeps the window from taking key focus, so key input goes to the
        // window behind it.
        int layoutParamsFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutParamsType,
                layoutParamsFlags,
                PixelFormat.TRANSLUCENT
        );

        // 设置浮窗显示在底部
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = 0;
        // 添加浮窗到屏幕
        windowManager.addView(rootView, layoutParams);

        cropImageView = rootView.findViewById(R.id.cropImageView);
        cropImageView.setShowInnerCover(true);
        cropImageView.setImageBitmap(bitmap);

        cropOptions = new CropOptions();
        cropOptions.compressFormat = Bitmap.CompressFormat.JPEG;
        cropOptions.fixAspectRatio = false;
        // Default box: inset 30 dp from both sides and 160 dp tall, centred vertically. Example:
        // on a 1080x2340 screen where 30 dp is 90 px and 80 dp is 240 px, the box is (90, 930,
        // 990, 1410).
        cropOptions.cropRect = new Rect(
                ScreenUtils.dpToPx(context, 30),
                ScreenUtils.getScreenHeight(context) / 2 - ScreenUtils.dpToPx(context, 80),
                ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 30),
                ScreenUtils.getScreenHeight(context) / 2 + ScreenUtils.dpToPx(context, 80)
        );

        // Must follow the creation of cropOptions, since it writes cropRect; the next line applies
        // whichever rectangle won.
        detectQuestionRect(bitmap);
        cropImageView.setCropRect(cropOptions.cropRect);

        ImageView closeButton = rootView.findViewById(R.id.iv_btn_close);
        ImageView cropButton = rootView.findViewById(R.id.iv_take_crop);
        ImageView rotateButton = rootView.findViewById(R.id.iv_btn_rotate);

        closeButton.setOnClickListener(view -> onCloseClick(view));
        // The lambda captures this call's bitmap and listener, so OCR crops the source bitmap
        // rather than the view.
        cropButton.setOnClickListener(view -> onTakeCropClick(bitmap, onCropText, view));
        rotateButton.setOnClickListener(view -> onRotateClick(view));

        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onSetImageUriComplete(CropImageView cropImageView, Uri uri, Exception error) {
        Rect cropRect = cropOptions.cropRect;
        if (cropRect != null) {
            this.cropImageView.setCropRect(cropRect);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
    }

    /**
     * Removes the overlay first, then tells the owner.
     */
    private void onCloseClick(View view) {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void onTakeCropClick(Bitmap bitmap, OnTextResultListener onCropText, View view) {
        // The crop points are read as x,y pairs: indices 0–1 and 4–5 are taken as the opposite
        // corners lt and rb.
        float[] cropPoints = cropImageView.getCropPoints();
        float[] lt = new float[] {cropPoints[0], cropPoints[1]};
        float[] rb = new float[] {cropPoints[4], cropPoints[5]};

        // The overlay is removed before recognition starts; the crop needs only the captured
        // bitmap and the two corners, not the view.
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        OcrHelper.cropAndRecognize(bitmap, lt, rb, onCropText::onTextResult);
    }

    private void onRotateClick(View v) {
        cropImageView.rotateImage(90);
    }
}
