/*
 * Runs a photo question search: a photo taken with CameraPreviewView or picked through
 * PictureSelector is decoded, turned to match the device orientation, letterboxed to 640 and
 * passed to N8Singleton detection, whose best box seeds the crop frame of a CropImageView that is
 * added to the layout at runtime. When the user confirms the crop, OcrHelper recognizes the
 * selected region, the text is posted as a RecognizeEvent on EventBus, and the activity finishes.
 * Orientation callbacks update rotationDirection and the static SearchState, and onDestroy resets
 * both. The cropping flag blocks repeat taps while recognition runs; the OCR result, a
 * HideLoadingEvent or a confirm with no captured bitmap clears it.
 */
package com.melririx.app.questionbank.camera;

import questionui.SearchResultUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.crop.CropOptions;
import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.OcrHelper;
import com.melririx.app.questionbank.nsearch.TextBlock;
import com.melririx.app.search.CameraPreviewView;
import com.melririx.app.search.GlideImageLoader;
import com.melririx.app.search.PhotoInfo;
import com.melririx.app.search.PreviewFrameSelectView;
import com.melririx.app.search.QuestionBoxPicker;

import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.ScreenUtils;
import app.util.StringUtils2;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCustomLoadingListener;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import orientation.OrientationDetector;

import top.zibin.luban.Luban;

import org.greenrobot.eventbus.ThreadMode;

import state.SearchState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.HideLoadingEvent;
import event.RecognizeEvent;

import photo.PhotoFileManager;

import dialog.LoadingDialog;

/**
 * Receives the crop view's image-load callback so the stored crop rect can be applied again; the
 * crop-complete callback does nothing.
 */
public class CameraSearchActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Photo as decoded, after EXIF correction for camera shots but before any orientation turn;
     * null until the first cropAndSearch, and the source for OCR on confirm.
     */
    private Bitmap capturedBitmap;

    private PreviewFrameSelectView frameSelectView;
    private ImageView takePhotoButton;
    private LottieAnimationView takePhotoLottie;
    private ImageView albumButton;
    private PreviewView previewView;
    private PhotoFileManager photoFileManager;
    private ImageView flashButton;
    private CameraInfo cameraInfo;
    private View photoArea;
    private CameraPreviewView cameraPreview;
    private OrientationDetector orientationDetector;

    /**
     * Built on demand and set to null whenever it is removed from rootLayout, so each photo path
     * checks for null and calls initCropView first.
     */
    private CropImageView cropView;
    private ConstraintLayout rootLayout;
    /**
     * Rebuilt for each photo; cropRect holds the last frame applied and is read again in
     * onSetImageUriComplete.
     */
    private CropOptions cropOptions;
    private View cropBottomArea;
    /**
     * True from crop confirm until the OCR result or a HideLoadingEvent arrives; close and confirm
     * taps are ignored while it is set.
     */
    private boolean cropping = false;

    /**
     * Empty means no turn; "right", "bottom" and "left" are mapped to angles, and any other value
     * is treated as no turn. Always empty on large screens.
     */
    private String rotationDirection = "";

    /**
     * Matched in onRequestPermissionsResult to pick out the storage permission request.
     */
    int permissionRequestCode = 4001;
    /**
     * When true, the letterboxed detector input is saved to the cache and the detected boxes are
     * drawn onto the displayed copy.
     */
    private boolean saveDebugBitmap = AppConfig.debugMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_search);

        frameSelectView = findViewById(R.id.fl_preview_frame_select);
        photoArea = findViewById(R.id.v_photo_area);
        // Posted so the frame is placed with no rotation only after the photo area has been laid
        // out.
        photoArea.post(this::clearFrameRotation);

        takePhotoButton = findViewById(R.id.iv_take_photo);
        takePhotoLottie = findViewById(R.id.takePhotoLottieView);
        albumButton = findViewById(R.id.iv_camera_photo);
        previewView = findViewById(R.id.preview_view);
        // The camera preview is also created in a posted call, so cameraPreview stays null until
        // that call runs.
        initCameraPreview();

        takePhotoButton.setOnClickListener(this::onTakePhotoClick);

        photoFileManager = new PhotoFileManager();

        albumButton.setOnClickListener(this::onAlbumClick);

        ImageView closeButton = findViewById(R.id.iv_camera_close);
        flashButton = findViewById(R.id.iv_light);

        closeButton.setOnClickListener(this::onCloseClick);

        flashButton.setOnClickListener(this::onFlashClick);

        rootLayout = findViewById(R.id.rootView);

        // Needs rootLayout, which is looked up just above.
        initCropView();

        initCropOptions();
        cropBottomArea = findViewById(R.id.crop_bottom_area);
        ImageView cropCloseButton = findViewById(R.id.iv_btn_close);
        ImageView cropConfirmButton = findViewById(R.id.iv_take_crop);
        ImageView cropRotateButton = findViewById(R.id.iv_btn_rotate);

        cropCloseButton.setOnClickListener(this::onCropCloseClick);
        cropConfirmButton.setOnClickListener(this::onCropConfirmClick);
        cropRotateButton.setOnClickListener(this::onRotateClick);

        // The crop view is added and then removed at once, so cropView starts as null and the
        // first photo builds a fresh one.
        removeCropView();

        initOrientationListener();
        // Registered for HideLoadingEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.applyImmersiveMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        disableOrientationListener();
        // Clears the static state that onOrientationChanged writes, so it does not outlive this
        // screen.
        SearchState.active = false;
        SearchState.rotation = "";
        cropping = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLoading(HideLoadingEvent event) {
        cropping = false;
        if (cropView != null) {
            cropView.resetCrop();
            hideCropViews();
            removeCropView();
        }
    }

    private void initOrientationListener() {
        orientationDetector = new OrientationDetector(this);

        // Without orientation support the listener is never enabled, rotationDirection stays empty
        // and captures are never turned.
        if (!orientationDetector.canDetectOrientation()) {
            return;
        }

        orientationDetector.setOnOrientationChangeListener(this::onOrientationChanged);
        orientationDetector.enable();
    }

    private void disableOrientationListener() {
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
    }

    private void initCameraPreview() {
        previewView.post(this::createCameraPreview);
    }


    private void onTakePhotoClick(View v) {
        startCaptureAnimation();

        // The callback receives the saved photo's file path.
        cameraPreview.takePhoto(path -> {
            processPhotoPath(path);
        });
    }

    private void startCaptureAnimation() {
        takePhotoButton.setVisibility(View.INVISIBLE);
        takePhotoLottie.setVisibility(View.VISIBLE);
        takePhotoLottie.setProgress(0);
        takePhotoLottie.playAnimation();
    }

    /**
     * Turns the saved photo upright by its EXIF angle, so an EXIF 90 turns a 4000x3000 image into
     * 3000x4000. It then shows a fresh crop view, resets the default frame and searches with
     * isAlbum false. The shutter button comes back once the search has set up the crop view.
     */
    private void processPhotoPath(String path) {
        int rotation = BitmapUtils.readExifRotation(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        Bitmap loaded = BitmapUtils.decodeFilePath(path);
        // The filter flag smooths the rotated pixels; the decoded bitmap is replaced by the
        // upright copy.
        loaded = Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth(), loaded.getHeight(), matrix, true);
        if (cropView == null) {
            initCropView();
        }

        showCropViews();

        initCropOptions();

        cropAndSearch(loaded, false);

        showTakeButtons();
    }

    private void removeCropView() {
        // Only an attached view is removed; nulling the field makes the next photo build a new
        // view.
        if (cropView != null && cropView.getParent() != null) {
            rootLayout.removeView(cropView);
            cropView = null;
        }
    }

    private void showCropViews() {
        cropView.setVisibility(View.VISIBLE);
        cropBottomArea.setVisibility(View.VISIBLE);
    }

    private void hideCropViews() {
        cropView.setVisibility(View.GONE);
        cropBottomArea.setVisibility(View.GONE);
    }

    private void showTakeButtons() {
        takePhotoButton.setVisibility(View.VISIBLE);
        takePhotoLottie.cancelAnimation();
        takePhotoLottie.setVisibility(View.GONE);
    }

    /**
     * A height of 0 with top-to-parent and bottom-to-top-of crop_bottom_area makes the view fill
     * the space above the crop button bar. It starts GONE until showCropViews.
     */
    private void initCropView() {
        cropView = new CropImageView(this);
        cropView.setId(View.generateViewId());
        cropView.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                0
        );

        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToTop = R.id.crop_bottom_area;

        cropView.setLayoutParams(params);

        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);

        rootLayout.addView(cropView);
    }

    /**
     * Default frame inset 15dp from each side, with its top at 40% of screen height and a height
     * of 160dp. For a 1080x2400 screen at density 3 this gives left 45, top 960, right 1035 and
     * bottom 1440.
     */
    private void initCropOptions() {
        cropOptions = new CropOptions();
        cropOptions.outputFormat = Bitmap.CompressFormat.JPEG;
        cropOptions.fixAspectRatio = false;

        cropOptions.cropRect = new Rect(
                ScreenUtils.dpToPx(this, 15F),
                (int) (ScreenUtils.getScreenHeight(this) * 0.4),
                ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 15F),
                (int) (ScreenUtils.getScreenHeight(this) * 0.4) + ScreenUtils.dpToPx(this, 160)
        );
    }

    /**
     * Detection runs on a copy turned to the capture orientation and letterboxed to 640, but the
     * crop view always shows the unturned photo. Gallery photos use findQuestionBox over all
     * boxes, while camera photos use pickBestBox against the on-screen frame. A picked box becomes
     * the crop rect. Otherwise, including on an empty result or any exception, the crop frame
     * falls back to the preview frame.
     */
    private void cropAndSearch(Bitmap bitmap, boolean isAlbum) {
        // The same cache file is overwritten on every call.
        File userLookFile = new File(getCacheDir(), "userLookScreenBitmap.jpg");
        BitmapUtils.saveAsJpeg(bitmap, userLookFile);

        int rotate = 0;
        // Large screens skip the turn, matching onOrientationChanged, which keeps
        // rotationDirection empty there.
        if (!ScreenUtils.isLargeScreen(this)) {
            rotate = getCaptureRotation(isAlbum);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // For example, "right" gives -90 and turns a 3000x4000 photo into 4000x3000.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        Bitmap scaledBitmap = BitmapUtils.letterboxTo640(rotatedBitmap);

        if (saveDebugBitmap) {
            File file = new File(getCacheDir(), "scaledBitmap.jpg");
            BitmapUtils.saveAsJpeg(scaledBitmap, file);
        }

        NResult[] result = null;
        try {
            byte[] nv21 = BitmapUtils.bitmapToNv21(scaledBitmap);

            // Detection sees only the letterboxed image and its 640-based size; the two trailing
            // arguments are passed as 0.
            result = N8Singleton
                    .getInstance(getBaseContext())
                    .detect(nv21, scaledBitmap.getWidth(), scaledBitmap.getHeight(), 0, 0);
        } catch (Exception e) {
            // A detection failure is reported and leaves result null, which leads to the fallback
            // below.
            Sentry.captureException(e, CameraSearchActivity::tagNDetectScope);
        }

        // Set whatever detection returned, so a later confirm always recognizes this photo.
        capturedBitmap = bitmap;

        if (result != null && result.length > 0) {
            try {
                RectF frameRect = getScaledFrameRect(bitmap);
                // A mutable copy, so the debug boxes are drawn onto what is displayed and not onto
                // the bitmap kept for OCR.
                Bitmap imageBitmap = bitmap.copy(bitmap.getConfig(), true);
                TextBlock best;
                if (isAlbum) {
                    best = com.melririx.app.search.SearchResultUtils.findQuestionBox(com.melririx.app.search.SearchResultUtils.toDetectionBoxes(result, bitmap));
                } else {
                    best = QuestionBoxPicker.pickBestBox(result, frameRect, rotatedBitmap, rotationDirection);
                    if (saveDebugBitmap) {
                        com.melririx.app.search.SearchResultUtils.drawDebugBoxes(com.melririx.app.search.SearchResultUtils.toDetectionBoxes(result, rotatedBitmap), imageBitmap, rotatedBitmap, frameRect, rotationDirection);
                    }
                }
                cropView.setImageBitmap(imageBitmap);
                if (best != null) {
                    RectF rectF = new RectF(best.box.left, best.box.top, best.box.right, best.box.bottom);
                    // Height is passed before width, and gallery photos use an empty direction
                    // because they were never turned.
                    cropOptions.cropRect = SearchResultUtils.buildSideRectFromRect(rectF, rotatedBitmap.getHeight(), rotatedBitmap.getWidth(), isAlbum ? "" : rotationDirection);
                    cropView.setCropRect(cropOptions.cropRect);
                    // Returning here skips the fallback frame placement below.
                    return;
                }
                // Reached when boxes exist but none qualifies; control falls through to the
                // fallback.
                Log.e("NSearch", "没有检测到结果");
            } catch (Exception e) {
                // Failures while picking boxes are reported under a separate fingerprint and also
                // fall through.
                Sentry.captureException(e, CameraSearchActivity::tagNDetectRetryScope);
            }
        }

        // No usable detection: show the original image and place the crop frame from the preview frame
        cropView.setImageBitmap(bitmap);
        // updateCropRect reads the crop view's scale factors, so it is deferred 50 ms past
        // setImageBitmap instead of running inline.
        cropView.postDelayed(() -> {
            updateCropRect();
        }, 50);

    }

    /**
     * Tags detection failures with one feature tag and a fixed fingerprint so Sentry groups them
     * as a single issue.
     */
    private static void tagNDetectScope(IScope scope) {
        scope.setTag("feature", "CSAct");
        scope.setFingerprint(Collections.singletonList("n-detect"));
    }

    /**
     * Same tag as tagNDetectScope but with a different fingerprint, so box-picking failures group
     * apart from detection failures.
     */
    private static void tagNDetectRetryScope(IScope scope) {
        scope.setTag("feature", "CSAct");
        scope.setFingerprint(Collections.singletonList("n-detect-1"));
    }

    // Maps the on-screen preview frame into bitmap coordinates
    @NonNull
    private RectF getScaledFrameRect(Bitmap bitmap) {
        // Divides screen coordinates by screen width over bitmap width, which treats the photo as
        // shown at full screen width. For a 1080 screen and a 3000-wide bitmap the scale is 0.36,
        // so a left edge of 45 becomes 125.
        RectF frameRect = frameSelectView.getFrameRect(rotationDirection);

        int viewWidth = getScreenWidth();
        float scale = (float) viewWidth / bitmap.getWidth();
        frameRect.left /= scale;
        frameRect.top /= scale;
        frameRect.right /= scale;
        frameRect.bottom /= scale;
        return frameRect;
    }


    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        Rect rect = cropOptions.cropRect;
        if (rect != null) {
            cropView.setCropRect(rect);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
    }

    /**
     * Gallery photos and an empty direction give 0, and so does any unlisted direction. Left and
     * right map to the opposite sign of getRotationFromDirection, for example "right" gives -90
     * here but 90 for the buttons.
     */
    private int getCaptureRotation(boolean isAlbum) {
        int rotate = 0;
        if (StringUtils2.isEmpty(rotationDirection) || isAlbum) return rotate;

        if (rotationDirection.equals("right")) {
            rotate = -90;
        } else if (rotationDirection.equals("bottom")) {
            rotate = 180;
        } else if (rotationDirection.equals("left")) {
            rotate = 90;
        }
        return rotate;
    }

    private void onCropCloseClick(View v) {
        // Closing is blocked while OCR is in progress.
        if (cropping) return;

        hideCropViews();
        removeCropView();
    }

    /**
     * The regex removes every newline from the recognized text; null or empty text is posted as it
     * is. The activity finishes 500 ms after the event is posted.
     */
    private void onSearchResult(String result) {
        RecognizeEvent recognizeEvent = new RecognizeEvent();
        recognizeEvent.keyword = StringUtils2.isNotEmpty(result) ? result.replaceAll("\\n", "") : result;
        EventBus.getDefault().post(recognizeEvent);
        cropping = false;

        rootLayout.postDelayed(this::finish, 500L);
    }

    /**
     * The crop is locked and the busy flag set before recognition starts, so a second tap returns
     * early.
     */
    private void onCropConfirmClick(View v) {
        if (cropping) return;

        cropping = true;
        cropView.lockCrop();

        float[] points = cropView.getCropPoints();

        // The first and third x,y pairs from getCropPoints are the two points passed to OCR.
        float[] src0 = new float[]{points[0], points[1]};
        float[] src1 = new float[]{points[4], points[5]};

        // Without a captured bitmap there is nothing to recognize, so the crop UI is reset and
        // removed. The points are in the image as the rotate button turned it, so OCR gets the
        // captured bitmap turned the same way.
        if (capturedBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(cropView.getRotatedDegrees());
            // The bitmap is turned by the crop view's accumulated rotation, so it matches the
            // coordinate space of the crop points; recognition results go to onSearchResult.
            OcrHelper.cropAndRecognize(
                    Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true),
                    src0,
                    src1,
                    this::onSearchResult
            );
        } else {
            cropping = false;
            cropView.resetCrop();
            hideCropViews();
            removeCropView();
        }

    }

    private void updateCropRect() {
        // The frame comes from the selector view for the current direction, so it matches what was
        // on screen at capture time.
        RectF frameRect = frameSelectView.getFrameRect(rotationDirection);
        // Left and right are multiplied by the width factor, top and bottom by the height factor.
        // Bottom is 175dp below the frame's top. For example, top 800, factor 2 and density 3 give
        // top 1600 and bottom (800 + 525) * 2 = 2650.
        cropOptions.cropRect = new Rect(
                (int) (frameRect.left * cropView.getScaleFactorWidth()),
                (int) (frameRect.top * cropView.getScaleFactorHeight()),
                (int) (frameRect.right * cropView.getScaleFactorWidth()),
                (int) ((frameRect.top + ScreenUtils.dpToPx(this, 175F)) * cropView.getScaleFactorHeight())
        );
        cropView.setCropRect(cropOptions.cropRect);
    }

    /**
     * Large screens store an empty direction, but the buttons and frame still follow the raw
     * direction. Flash and shutter buttons get the same angles: right 90, bottom 180, left -90,
     * and 0 for "top", empty or anything else.
     */
    private void onOrientationChanged(String direction) {
        if (ScreenUtils.isLargeScreen(this)) {
            rotationDirection = "";
            SearchState.rotation = "";
        } else {
            rotationDirection = direction;
            SearchState.rotation = direction;
        }

        if (takePhotoButton != null) {
            takePhotoButton.setRotation(getRotationFromDirection(direction));
        }

        frameSelectView.positionAnchor(direction, photoArea);

        // "top" and an empty direction both reset the flash button to upright.
        if (!StringUtils2.isEmpty(direction) && !direction.equals("top")) {
            if (direction.equals("right")) {
                flashButton.setRotation(90f);
            } else if (direction.equals("bottom")) {
                flashButton.setRotation(180f);
            } else if (direction.equals("left")) {
                flashButton.setRotation(-90f);
            }
        } else {
            flashButton.setRotation(0f);
        }
    }

    /**
     * Places the frame with no direction; called once after the first layout.
     */
    private void clearFrameRotation() {
        frameSelectView.positionAnchor("", photoArea);
    }

    /**
     * UI angle for a direction; unknown or empty values give 0.
     */
    private int getRotationFromDirection(String direction) {
        if (StringUtils2.isEmpty(direction)) {
            return 0;
        }
        if (direction.equals("right")) {
            return 90;
        } else if (direction.equals("bottom")) {
            return 180;
        } else if (direction.equals("left")) {
            return -90;
        }
        return 0;
    }

    private void onAlbumClick(View v) {
        checkAlbumPermission();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onFlashClick(View view) {
        if (cameraPreview != null) {
            cameraPreview.toggleFlash();
        }
    }


    /**
     * Each press turns the image 90 degrees more; onCropConfirmClick reads the total through
     * getRotatedDegrees.
     */
    private void onRotateClick(View v) {
        cropView.rotateBy(90);
    }

    /**
     * API 33 and newer check READ_MEDIA_IMAGES, older versions check READ_EXTERNAL_STORAGE. When
     * granted, the picker opens directly; otherwise a dialog asks first, and its positive button
     * sends the system request.
     */
    private void checkAlbumPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDeniedDialog();
            } else {
                openGalleryPicker();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDeniedDialog();
            } else {
                openGalleryPicker();
            }
        }
    }

    /**
     * findViewById is called after show, once the custom layout is inflated into the dialog. The
     * width is the screen width minus 60dp, and the transparent window background lets the
     * layout's own background show.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.album_permission_dialog)
                .create();

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 60f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        Button positiveButton = dialog.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(v -> retryPermissionRequest(dialog, v));
        TextView closeButton = dialog.findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    private void openSettingsFromDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
        openAppSettings();
    }

    private static void dismissDialogOnly(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * If permission is granted, the picker opens. On denial with no rationale to show, the
     * app-settings dialog appears; otherwise a short toast reports the denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
            } else {
                if ((Build.VERSION.SDK_INT >= 33 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) ||
                        (Build.VERSION.SDK_INT < 33 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    showPermissionRationaleDialog();
                } else {
                    Toast.makeText(this, "权限被拒绝，无法访问相册", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reuses the permission dialog layout with its own title and message text; here the positive
     * button leads to the app settings page.
     */
    private void showPermissionRationaleDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.album_permission_dialog)
                .create();

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 60f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        Button positiveButton = dialog.findViewById(R.id.positive_button);
        TextView titleTextView = dialog.findViewById(R.id.dialog_title);
        TextView messageTextView = dialog.findViewById(R.id.dialog_message);

        titleTextView.setText("权限申请");
        messageTextView.setText("申请照片存储权限，以用于拍照搜索功能\n\n您可以随时通过手机系统设置对权限进行管理");

        positiveButton.setOnClickListener(v -> openSettingsFromDialog(dialog, v));
        TextView closeButton = dialog.findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(v -> dismissDialogOnly(dialog, v));
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void retryPermissionRequest(AlertDialog dialog, View v) {
        dialog.dismiss();
        requestStoragePermission();
    }

    /**
     * Uses the same version split as checkAlbumPermission; the answer arrives in
     * onRequestPermissionsResult under permissionRequestCode.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    permissionRequestCode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    /**
     * Opens the system details page for this package, where the user can grant the permission by
     * hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Opens a single-image gallery with direct return, no camera tile and paged loading, and
     * compresses picks through Luban. For each pick the path is chosen in order: cropped file,
     * compressed file, then the original path. Only the first result is shown.
     */
    private void openGalleryPicker() {
        PictureSelectorStyle pickerConfig = new PictureSelectorStyle();
        {
            TitleBarStyle titleBarStyle = new TitleBarStyle();
            titleBarStyle.setHideCancelButton(true);
            titleBarStyle.setTitleLeftBackResource(R.drawable.icon_back_1);
            titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.ps_color_black));

            pickerConfig.setTitleBarStyle(titleBarStyle);
        }

        {
            BottomNavBarStyle bottomBarStyle = new BottomNavBarStyle();

            bottomBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(this, R.color.color_515151));
            bottomBarStyle.setBottomSelectNumTextColor(ContextCompat.getColor(this, R.color.ps_color_white));
            bottomBarStyle.setBottomSelectNumResources(R.drawable.ps_preview_checkbox_selector);
            bottomBarStyle.setCompleteCountTips(true);
            bottomBarStyle.setBottomPreviewNormalText("确认");
            bottomBarStyle.setBottomPreviewSelectText("确认");

            pickerConfig.setBottomBarStyle(bottomBarStyle);
        }

        {
            SelectMainStyle albumStyle = new SelectMainStyle();

            albumStyle.setMainListBackgroundColor(getColor(R.color.color_80FFFFFF));
            albumStyle.setSelectTextColor(getColor(R.color.white));
            albumStyle.setPreviewBackgroundColor(ContextCompat.getColor(this, R.color.ps_color_black));
            albumStyle.setAdapterItemSpacingSize(ScreenUtils.dpToPx(this, 88F));

            pickerConfig.setSelectMainStyle(albumStyle);
        }

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setImageEngine(GlideImageLoader.getInstance())
                .setCustomLoadingListener(new OnCustomLoadingListener() {
                    @Override
                    public Dialog create(Context context) {
                        return new LoadingDialog(context);
                    }
                })
                .setCompressEngine((CompressFileEngine) (context, list, resultCallback) -> compressSelectedImages(context, list, resultCallback))
                .setSelectorUIStyle(pickerConfig)
                .isPreviewImage(true)
                .isDisplayCamera(false)
                .isPageStrategy(true)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> items) {
                        List<PhotoInfo> result = new ArrayList<>();

                        for (LocalMedia item : items) {
                            if (item.isCut()) {
                                String path = item.getCutPath();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A bounds-only decode reads the width and height without loading
                                // pixels.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);

                                result.add(new PhotoInfo(
                                        options.outWidth,
                                        options.outHeight,
                                        path
                                ));
                            } else if (item.isCompressed()) {
                                String path = item.getCompressPath();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);

                                result.add(new PhotoInfo(
                                        options.outWidth,
                                        options.outHeight,
                                        path
                                ));
                            } else {
                                String path = item.getPath();
                                // A content URI is copied to a temp file, because decoding takes a
                                // file path.
                                if (path.startsWith("content:")) {
                                    path = BitmapUtils.copyUriToTempFile(CameraSearchActivity.this, Uri.parse(path));
                                }
                                result.add(new PhotoInfo(
                                        item.getWidth(),
                                        item.getHeight(),
                                        path
                                ));
                            }
                        }

                        // Nothing happens when the picker returns no items.
                        if (!result.isEmpty()) {
                            String path = result.get(0).getPath();

                            handleGalleryPhoto(CameraSearchActivity.this, path);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    static void handleGalleryPhoto(CameraSearchActivity activity, String path) {
        activity.showPhotoFromPath(path);

    }

    /**
     * Unlike camera photos, no EXIF correction is applied here. isAlbum true also skips the
     * orientation turn and uses findQuestionBox.
     */
    private void showPhotoFromPath(String path) {
        Bitmap bitmap = BitmapUtils.decodeFilePath(path);
        if (cropView == null) {
            initCropView();
        }

        showCropViews();

        initCropOptions();

        cropAndSearch(bitmap, true);
    }

    /**
     * Luban leaves files below 200 KB uncompressed; the adapter reports each source's outcome back
     * to the picker.
     */
    private void compressSelectedImages(Context context,
                                        ArrayList<Uri> list,
                                        OnKeyValueResultCallbackListener resultCallback) {
        Luban.with(context)
                .load(list)
                .ignoreBy(200)
                .setCompressListener(new CompressCallbackAdapter(CameraSearchActivity.this, resultCallback))
                .launch();
    }

    private int getScreenWidth() {
        return ScreenUtils.getScreenWidth(this);
    }

    /**
     * The flash button is hidden when the camera has no flash unit; a null camera changes nothing.
     */
    private void onCameraReady(Camera camera) {
        if (camera != null) {
            CameraInfo info = camera.getCameraInfo();
            this.cameraInfo = info;
            if (!info.hasFlashUnit()) {
                flashButton.setVisibility(View.GONE);
            }
        }
    }

    private void createCameraPreview() {
        // onCameraReady is passed as the callback that receives the bound camera.
        this.cameraPreview = new CameraPreviewView(this, previewView, this::onCameraReady);
    }


}
