/*
 * Runs the camera search screen, where the user captures or picks a photo and each mode handles it
 * differently. RECORD_QUESTION and PAPER_ERASURE collect photos into result lists, which are
 * handed on through EventBus. The other modes run on-device text detection to place a crop box on
 * CropImageView. They then turn the confirmed crop upright, upload it to COS or to the HTTP server
 * if COS fails, and post a ResultPageEvent before finishing. The selected tab index is the mode
 * everywhere, and the device orientation string is mirrored into SearchState. The cropping flag
 * guards one crop at a time. bindViews must run before readIntentMode, and it runs again with the
 * layout on every configuration change.
 */
package com.melririx.app.search;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfo;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.crop.CropOptions;
import com.melririx.app.crop.CropResultImpl;
import com.melririx.app.floatwindow.AccessInfoCallback;
import com.melririx.app.net.ApiResponse;
import com.melririx.app.net.model.TencentAccessInfo;
import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.TextBlock;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectLimitType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCustomLoadingListener;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.tencent.cos.xml.model.CosXmlResult;

import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.ContentUriResolver;
import app.util.PreferenceStore;
import app.util.ScreenUtils;
import app.util.StringUtils2;

import app.upload.CosAccessInfoLoader;
import app.upload.UploadListener;

import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import top.zibin.luban.Luban;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import state.SearchState;

import event.BuyEvent;
import event.CloseSearchEvent;
import event.ErasureListEvent;
import event.HideGlobalSearchLoadingEvent;
import event.RecordListEvent;
import event.ResultPageEvent;

import dialog.ConfirmDialogBuilder;
import dialog.DialogUtils;
import dialog.LoadingDialog;
import dialog.MessageDialog;

import orientation.OrientationDetector;

import http.HttpClient;

/**
 * 全局搜索
 */
public class GlobalSearchActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * 错题按钮
     */
    private ImageView wrongTopicView;
    /**
     * Each mode update (switchMode, updateDemoButton, restoreResults) makes this visible for
     * RECORD_QUESTION and gone for every other mode.
     */
    private ConstraintLayout clLines;

    /**
     * 模式切换
     */
    private TitleTabView titleTab;
    /**
     * Hosts the tab strip driven by TitleTabView; its post queue is also used to defer mode
     * restoration and mode switches until the views are attached.
     */
    private RecyclerView labelRecyclerView;

    /**
     * 拍照相关
     */
    private AlbumPermissionHelper albumPermissionHelper;
    /**
     * Swapped with takePhotoAnim by showTakePhotoProgress and back by showTakePhotoButton; the
     * swap happens only for the crop-based modes.
     */
    private ImageView takePhotoButton; // 相机拍照按钮
    private LottieAnimationView takePhotoAnim; // 相机拍照动画
    /* 拍照区域 */
    private View photoArea;

    /**
     * Wired to onAlbumClick; updateResultViews hides it in record and erasure modes once their
     * result lists hold photos.
     */
    private ImageView cameraPhotoButton; // 相册按钮

    /* 预览相关 */
    private PreviewView previewView;
    private CameraPermissionHelper cameraPermissionHelper;
    private ConstraintLayout cameraPermissionLayout;
    /**
     * Set only from the camera callback in initCameraPreview and read there to hide the light
     * button when the camera has no flash unit.
     */
    private CameraInfo cameraInfo;
    /**
     * 手电筒按钮
     */
    private ImageView lightButton;
    /**
     * Stays null until initCameraPreview runs, so onLightClick checks it before toggling the
     * flash.
     */
    private CameraPreviewView cameraPreview;

    /* 取景框 */
    private PreviewFrameSelectView frameSelectView;

    /* 当前设备方向 */
    private String orientation = "";

    /**
     * 切图相关
     */
    private CropImageView cropView;
    /**
     * Replaced by initCropOptions on each new photo; runSearch and resetCropRect overwrite its
     * cropRect, and onSetImageUriComplete applies that rect again after an image load.
     */
    private CropOptions cropOptions;
    /**
     * Shown and hidden together with cropView by showCropView and hideCropView.
     */
    private View cropBottomArea;

    /**
     * Set when a crop is submitted. It is cleared on upload failure, on access-info failure, on a
     * crop that wrote no file and on HideGlobalSearchLoadingEvent. While it is true, the close and
     * crop taps are ignored, so one crop is never sent twice.
     */
    private boolean cropping = false;

    /*开启debug,开发模式*/
    private boolean debug = AppConfig.debugMode;

    /**
     * 识别回调结果
     */
    private List<TextBlock> searchResults = new ArrayList<>();


    /**
     * Passed to flyToRecordPhoto in savePhotoAndAdd; sets the badge to the record list size and
     * reapplies the result views for the current mode.
     */
    private void refreshRecordAfterPhoto() {
        recordCircleNumber.setNumber(recordQuestionView.getResultList().size());
        updateResultViews(getPhotoMode());
    }

    /**
     * Erasure counterpart of refreshRecordAfterPhoto, passed to animateIntoRecordPhoto.
     */
    private void refreshErasureAfterPhoto() {
        erasureCircleNumber.setNumber(erasureResultView.getResultList().size());
        updateResultViews(getPhotoMode());
    }

    /**
     * 选择数量超限提示
     */
    private MessageDialog limitDialog;

    /**
     * Parent that the crop view is added to and removed from, and the main-thread post target for
     * upload results and delayed finishes.
     */
    private ConstraintLayout rootLayout;

    /* 屏幕旋转事件监听 */
    private OrientationDetector orientationListener;

    /**
     * 拍照保存的临时文件
     */
    private File tempPhotoFile;
    /**
     * 模式
     */
    private int photoMode;
    private ImageView demoButton;// 模式介绍按钮
    private RecordQuestionDemoView recordQuestionDemo;
    private MistakeDemoView mistakeDemo;
    private MathDemoView mathDemo;
    private PaperErasureDemoView paperErasureDemo;
    /**
     * Its result list is the source of the record badge count, the thumbnail and the list sent in
     * RecordListEvent.
     */
    private RecordQuestionView recordQuestionView;//录入试题
    private ImageView recordAnimView;//录入试题小动画
    private CircleNumberView recordCircleNumber;
    /**
     * Its result list feeds the erasure badge, thumbnail and ErasureListEvent; its getMaxLimit
     * bounds the album picker path.
     */
    private ErasureResultView erasureResultView;
    private CircleNumberView erasureCircleNumber;

    /**
     * Called on the main thread by EventBus, registered in onCreate and unregistered in onDestroy;
     * clearing the flag and unlocking the crop view lets the user submit another crop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLoading(HideGlobalSearchLoadingEvent event) {
        cropping = false;
        if (cropView != null) {
            cropView.unlockCrop();
        }
    }


    /**
     * The tab index doubles as the mode and is compared with SearchMode ordinals throughout.
     * Reordering SearchMode therefore changes every mode check and the meaning of the "photoMode"
     * extra. Returns 0 while the tab view does not exist yet.
     */
    private int getPhotoMode() {
        if (titleTab != null) {
            return titleTab.getSelectedPosition();
        }
        return 0;
    }

    /**
     * 初始化相机预览
     */
    private void initCameraPreview() {
        // The callback receives the bound camera; with a null camera the light button stays as it
        // is.
        cameraPreview = new CameraPreviewView(this, previewView, camera -> {
            if (camera != null) {
                cameraInfo = camera.getCameraInfo();
                if (!cameraInfo.hasFlashUnit()) {
                    lightButton.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The landscape layout is used only on large screens in landscape; phones are locked to
     * portrait in onCreate, so they always get the portrait layout.
     */
    private void setLayoutByOrientation() {

        /**
         * 如果是大屏幕
         */
        if (ScreenUtils.isLargeScreen(this)) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_global_search_landscape);
            } else {
                setContentView(R.layout.activity_global_search);
            }
        } else {
            setContentView(R.layout.activity_global_search);
        }
    }


    private int getDisplayWidth() {
        return ScreenUtils.getScreenWidth(this);
    }

    /**
     * 加载选择的图片
     *
     * @param tempPhotoPath path
     */
    private void loadPickedPhoto(String tempPhotoPath) {
        // Global flag that onDestroy clears; set here because an album pick starts a search just
        // as a capture does.
        SearchState.searching = true;
        Bitmap bitmap = BitmapUtils.decodeFilePath(tempPhotoPath);
        // bindViews ends by removing the crop view, so the first photo after start or after a
        // configuration change recreates it here.
        if (cropView == null) {
            createCropView();
        }
        showCropView();
        initCropOptions();
        // fixedRect true: an album image is not tied to how the device was held, so runSearch
        // applies no orientation rotation and picks the question box without the guide frame.
        runSearch(bitmap, true);
    }

    private void showTakePhotoProgress() {
        takePhotoButton.setVisibility(View.INVISIBLE);
        takePhotoAnim.setVisibility(View.VISIBLE);
        takePhotoAnim.setProgress(0f);
        takePhotoAnim.playAnimation();
    }

    private void handleCapturedPhoto(String tempPhotoPath) {
        // The camera file can carry an Exif rotation; applying it with a Matrix gives an upright
        // bitmap before any mode-specific handling.
        int rotation = BitmapUtils.readExifRotation(tempPhotoPath);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap bitmap = BitmapUtils.decodeFilePath(tempPhotoPath);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Record and erasure modes skip cropping: the photo is shown in the animation view, and
        // saving runs from that view's post queue, after the image has been set.
        if (SearchMode.RECORD_QUESTION.ordinal() == getPhotoMode() || SearchMode.PAPER_ERASURE.ordinal() == getPhotoMode()) {
            recordAnimView.setVisibility(View.VISIBLE);
            recordAnimView.setImageBitmap(rotated);
            recordAnimView.post(() -> {
                savePhotoAndAdd(rotated);
            });
        } else {
            // Crop modes: the crop view may be null after removeCropView, so it is recreated
            // before being shown with fresh options.
            if (cropView == null) {
                createCropView();
            }
            showCropView();
            initCropOptions();
            runSearch(rotated, false);
            // Posting to cropView restores the shutter button only after the work queued on the
            // crop view by runSearch.
            cropView.post(this::showTakePhotoButton);
        }
    }

    private void showTakePhotoButton() {
        takePhotoButton.setVisibility(View.VISIBLE);
        takePhotoAnim.cancelAnimation();
        takePhotoAnim.setVisibility(View.GONE);
    }


    /**
     * The default crop box is inset 15 dp on each side, starts at 40% of the screen height and is
     * 160 dp tall; for a 1080x2340 screen at density 3 this gives Rect(45, 936, 1035, 1416).
     */
    private void initCropOptions() {
        cropOptions = new CropOptions();
        cropOptions.outputFormat = Bitmap.CompressFormat.JPEG;
        cropOptions.autoZoom = false;


        /*计算截图的起始位置*/
        int height = ScreenUtils.dpToPx(this, 160);
        cropOptions.cropRect = new Rect(ScreenUtils.dpToPx(this, 15), (int) (ScreenUtils.getScreenHeight(this) * 0.4), ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 15),
                (int) (ScreenUtils.getScreenHeight(this) * 0.4) + height);

    }

    private void showCropView() {
        cropView.setVisibility(View.VISIBLE);
        cropBottomArea.setVisibility(View.VISIBLE);
    }

    private void handleCropResult(Uri uri, Exception error, int cropMode) {
        processCropResult(uri, error, cropMode);
    }

    private void hideCropView() {
        cropView.setVisibility(View.GONE);
        cropBottomArea.setVisibility(View.GONE);
    }

    /**
     * On large landscape screens the crop view fills the space left of the cl_type_text panel;
     * otherwise it fills the width above that panel.
     */
    private ConstraintLayout.LayoutParams createCropLayoutParams() {
        if (ScreenUtils.isLargeScreen(this)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToStart = R.id.cl_type_text;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                return params;
            }
        }

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToTop = R.id.cl_type_text;
        return params;
    }

    /**
     * The view is added invisible with a fresh id, and showCropView reveals it. This activity
     * receives both of its callbacks, onSetImageUriComplete and onCropImageComplete below.
     */
    private void createCropView() {
        cropView = new CropImageView(this);
        cropView.setCropMode(getPhotoMode());
        cropView.setId(View.generateViewId());
        cropView.setVisibility(View.INVISIBLE);
        ConstraintLayout.LayoutParams params = createCropLayoutParams();
        cropView.setLayoutParams(params);
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);
        rootLayout.addView(cropView);
    }

    /**
     * Only an attached view is removed; nulling the field makes the next photo path call
     * createCropView again.
     */
    private void removeCropView() {
        if (cropView != null && cropView.getParent() != null) {
            rootLayout.removeView(cropView);
            cropView = null;
        }
    }

    private void resetCropView() {
        hideCropView();
        removeCropView();
    }

    /**
     * Posts CloseSearchEvent and closes the screen 500 ms later.
     */
    private void onWrongTopicClick(View view) {

        CloseSearchEvent closeSearchEvent = new CloseSearchEvent();
        EventBusHolder.post(closeSearchEvent);
        rootLayout.postDelayed(this::finish, 500);
    }

    /**
     * While a crop is being saved or uploaded the tap is ignored, so the crop view stays in place
     * until the upload flow clears the flag.
     */
    private void onCloseClick(View view) {
        if (cropping) {
            return;
        }
        //隐藏 cropView
        resetCropView();
    }

    /**
     * Record mode never sets the guard. MATH, MISTAKE and SINGLE write the crop to a file, and the
     * result comes back through onCropImageComplete. Erasure sets the guard but writes no crop file
     * here.
     */
    private void onTakeCropClick(View view) {
        if (cropping) {
            return;
        }
        // lockCrop freezes the crop view until unlockCrop runs in hideLoadingState, onHideLoading
        // or the access-info error path.
        if (titleTab.getSelectedPosition() != SearchMode.RECORD_QUESTION.ordinal()){
            cropping = true;
            cropView.lockCrop();
        }

        // MATH, MISTAKE and SINGLE use the same save call; any other mode saves nothing here, so
        // no crop result follows.
        if (titleTab.getSelectedPosition() == SearchMode.MATH.ordinal() || titleTab.getSelectedPosition() == SearchMode.MISTAKE.ordinal()) {
            Uri outputUri = getCropOutputUri();
            cropView.saveCroppedImageAsync(outputUri, cropOptions.outputFormat, cropOptions.outputCompressQuality, cropOptions.outputWidth, cropOptions.outputHeight, cropOptions.outputRequestSizeOptions);
        } else if (titleTab.getSelectedPosition() == SearchMode.SINGLE.ordinal()) {
            Uri outputUri = getCropOutputUri();
            cropView.saveCroppedImageAsync(outputUri, cropOptions.outputFormat, cropOptions.outputCompressQuality, cropOptions.outputWidth, cropOptions.outputHeight, cropOptions.outputRequestSizeOptions);
        }

    }

    /**
     * Each tap turns the image another 90 degrees.
     */
    private void onRotateClick(View view) {
        cropView.rotateImage(90);
    }

    /**
     * A blank orientation places the guide frame anchor for the upright device; posted from
     * bindViews so photoArea has its size.
     */
    private void resetPhotoArea() {
        frameSelectView.positionAnchor("", photoArea);
    }

    @NonNull
    private RectF getScaledFrameRect(Bitmap bitmap) {
        int displayWidth = getDisplayWidth();
        if (ScreenUtils.isLargeScreen(this) && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayWidth = photoArea.getWidth();
        }
        RectF frameRect = frameSelectView.getFrameRect(orientation);
        float scale = (float) displayWidth / bitmap.getWidth();
        frameRect.left /= scale;
        frameRect.top /= scale;
        frameRect.right /= scale;
        frameRect.bottom /= scale;
        return frameRect;
    }

    /**
     * Rotates by device orientation on phones, saves that bitmap to tempPhotoFile, and builds a
     * 640 px input for the detector. When a question box is found, the crop rect is set from it;
     * if detection fails, finds nothing or picks no box, the unmodified bitmap is shown with the
     * guide-frame rect.
     */
    private void runSearch(Bitmap bitmap, boolean fixedRect) {
        if (debug) {
            File file = new File(getCacheDir(), "userLookScreenBitmap.jpg");
            BitmapUtils.saveAsJpeg(bitmap, file);
        }
        // Large screens skip rotation; onOrientationChanged also keeps orientation blank there, so
        // getCropRotation would return 0 anyway.
        int rotate = 0;
        if (!ScreenUtils.isLargeScreen(this)) {
            rotate = getCropRotation(fixedRect);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // A new UUID-named cache file per search; uploadImage sends this whole rotated image in
        // SINGLE mode when it exists.
        tempPhotoFile = new File(getCacheDir(), UUID.randomUUID() + ".jpg");
        try {
            BitmapUtils.saveBitmapToFile(rotated, tempPhotoFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The detector gets the NV21 bytes of this processed bitmap together with its own width
        // and height.
        Bitmap processed = BitmapUtils.letterboxTo640(rotated);
        if (debug) {
            File file = new File(getCacheDir(), "scaledBitmap.jpg");
            BitmapUtils.saveAsJpeg(processed, file);
        }

        NResult[] results = null;
        try {
            byte[] nv21 = BitmapUtils.bitmapToNv21(processed);
            results = N8Singleton.getInstance(getBaseContext()).detect(nv21, processed.getWidth(), processed.getHeight(), 0, 0);
        } catch (Exception e) {
            // A fixed fingerprint groups every detection failure into one Sentry issue; results is
            // nulled so control reaches the fallback at the end.
            Sentry.captureException(e, scope -> {
                scope.setTag("feature", "GSAct");
                scope.setFingerprint(Collections.singletonList("n-detect"));
            });
            results = null;
        }
        if (results != null && results.length > 0) {
            try {
                // The frame rect is scaled against the original bitmap width, before rotation.
                RectF frameRect = getScaledFrameRect(bitmap);
                // A mutable copy is what the crop view shows; in debug mode drawDebugBoxes draws
                // onto this copy.
                Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                TextBlock question;
                // Album photos map detections against the unrotated bitmap and take
                // findQuestionBox's choice; captures map against the rotated bitmap and let
                // QuestionBoxPicker choose relative to the guide frame and orientation.
                if (fixedRect) {
                    searchResults = SearchResultUtils.toDetectionBoxes(results, bitmap);
                    question = SearchResultUtils.findQuestionBox(searchResults);
                } else {
                    searchResults = SearchResultUtils.toDetectionBoxes(results, rotated);
                    question = QuestionBoxPicker.pickBestBox(results, frameRect, rotated, orientation);
                    if (debug) {
                        SearchResultUtils.drawDebugBoxes(searchResults, copy, rotated, frameRect, orientation);
                    }
                }
                cropView.setImageBitmap(copy);
                if (question != null) {
                    // The box is turned into a crop rect using the rotated height then width;
                    // album photos pass a blank orientation.
                    cropOptions.cropRect = questionui.SearchResultUtils.buildSideRectFromRect(
                            question.box, rotated.getHeight(), rotated.getWidth(), (fixedRect ? "" : orientation));
                    cropView.setCropRect(cropOptions.cropRect);
                    // Returning here skips the default rect set below.
                    return;
                }
                Log.e("NSearch", "没有检测到结果");
            } catch (Exception e) {
                Sentry.captureException(e, scope -> {
                    scope.setTag("feature", "GSAct");
                    scope.setFingerprint(Collections.singletonList("n-detect-1"));
                });
            }
        }
        // Reached when there are no results, when detection or box mapping threw, or when no
        // question box was chosen.
        cropView.setImageBitmap(bitmap);
        // 延迟设置裁剪框，保证 View 已完成布局
        cropView.postDelayed(this::resetCropRect, 50);
    }

    /**
     * Maps the guide frame into crop-view coordinates using the view's scale factors: the frame's
     * left, top and right, and its top plus 175 dp for the bottom, each scaled.
     */
    private void resetCropRect() {
        RectF rect = frameSelectView.getFrameRect(orientation);
        int left = (int) (rect.left * cropView.getScaleFactorWidth());
        int top = (int) (rect.top * cropView.getScaleFactorHeight());
        int right = (int) (rect.right * cropView.getScaleFactorWidth());
        int bottom = (int) ((rect.top + ScreenUtils.dpToPx(this, 175)) * cropView.getScaleFactorHeight());
        cropOptions.cropRect = new Rect(left, top, right, bottom);
        cropView.setCropRect(cropOptions.cropRect);
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * On large screens orientation stays blank, so no capture or crop is rotated there, yet the
     * shutter icon and guide frame still follow the reported direction; SearchState gets the same
     * value for other components.
     */
    private void onOrientationChanged(String current) {
        //平板不感应旋转
        if (ScreenUtils.isLargeScreen(this)) {
            orientation = "";
            SearchState.orientation = orientation;
        } else {
            orientation = current;
            SearchState.orientation = orientation;
        }

        /*方向*/
        if (takePhotoButton != null) {
            takePhotoButton.setRotation(getRotationForOrientation(current));
        }

        frameSelectView.positionAnchor(current, photoArea);


        // Matches getRotationForOrientation, except that an unknown value leaves the light
        // button's rotation unchanged instead of setting 0.
        if (StringUtils2.isBlank(current) || current.equals("top")) {
            lightButton.setRotation(0);
        } else if (current.equals("right")) {
            lightButton.setRotation(90);
        } else if (current.equals("bottom")) {
            lightButton.setRotation(180);
        } else if (current.equals("left")) {
            lightButton.setRotation(-90);
        }

    }

    /**
     * Icon rotation for the shutter button: right 90, bottom 180, left -90, and 0 for blank or any
     * other value.
     */
    private int getRotationForOrientation(String orientation) {
        if (StringUtils2.isBlank(orientation)) {
            return 0;
        }
        if (orientation.equals("right")) {
            return 90;
        }
        if (orientation.equals("bottom")) {
            return 180;
        }
        if (orientation.equals("left")) {
            return -90;
        }
        return 0;
    }

    /**
     * Called by TitleTabView when the user picks a tab; unlike switchMode it does not reload
     * thumbnails or counts.
     */
    private void onTitleTabSelected(int mode) {
        updateResultViews(mode);
        updateDemoButton(mode);
    }

    /**
     * Used after a configuration change: reselects the tab, reloads both thumbnails and counts
     * from the result lists, then applies frame, lines, result views and demo button for the mode.
     */
    private void switchMode(int mode) {
        titleTab.selectTab(mode, false);
        refreshRecordResults();
        refreshErasureResults();
        if (titleTab != null) {
            if (frameSelectView != null) {
                frameSelectView.showForType(mode);
            }
            if (clLines != null) {
                clLines.setVisibility(mode == SearchMode.RECORD_QUESTION.ordinal() ? View.VISIBLE : View.GONE);
            }
        }
        updateResultViews(mode);
        updateDemoButton(mode);
    }

    /**
     * Also resets the guide frame and lines for the mode. Each demo opens automatically once,
     * guarded by a boolean in the "GlobalSearch" store that is set after showing; the button
     * reopens it later.
     */
    private void updateDemoButton(int mode) {
        frameSelectView.showForType(mode);
        clLines.setVisibility(mode == SearchMode.RECORD_QUESTION.ordinal() ? View.VISIBLE : View.GONE);
        demoButton.setVisibility(View.VISIBLE);
        // Default icon for every mode; SINGLE replaces it below and its button posts a BuyEvent
        // instead of opening a demo.
        demoButton.setBackgroundResource(R.drawable.icon_math_demo_btn);
        if (mode == SearchMode.PAPER_ERASURE.ordinal()) {
            demoButton.setOnClickListener(this::onErasureDemoClick);
            if (!PreferenceStore.getInstance("GlobalSearch").getBoolean("hasShowPaperErasureDemo", false)) {
                paperErasureDemo.show();
                PreferenceStore.getInstance("GlobalSearch").putBoolean("hasShowPaperErasureDemo", true);
            }
        } else if (mode == SearchMode.MATH.ordinal()) {
            demoButton.setOnClickListener(this::onMathDemoClick);
            if (!PreferenceStore.getInstance("GlobalSearch").getBoolean("hasShowMathDemo", false)) {
                mathDemo.show();
                PreferenceStore.getInstance("GlobalSearch").putBoolean("hasShowMathDemo", true);
            }
        } else if (mode == SearchMode.SINGLE.ordinal()) {
            demoButton.setBackgroundResource(R.drawable.icon_float_search_btn);
            demoButton.setOnClickListener(this::onQuickSearchClick);
        } else if (mode == SearchMode.RECORD_QUESTION.ordinal()) {
            demoButton.setOnClickListener(this::onRecordDemoClick);
            if (!PreferenceStore.getInstance("GlobalSearch").getBoolean("hasShowRecordQuestionDemo", false)) {
                recordQuestionDemo.showDemo();
                PreferenceStore.getInstance("GlobalSearch").putBoolean("hasShowRecordQuestionDemo", true);
            }
        } else if (mode == SearchMode.MISTAKE.ordinal()) {
            demoButton.setOnClickListener(this::onMistakeDemoClick);
            if (!PreferenceStore.getInstance("GlobalSearch").getBoolean("hasShowMistakeDemo", false)) {
                mistakeDemo.show();
                PreferenceStore.getInstance("GlobalSearch").putBoolean("hasShowMistakeDemo", true);
            }
        }
    }

    /**
     * Posts the BuyEvent with its source tag and closes the screen one second later.
     */
    private void onQuickSearchClick(View view) {
        BuyEvent buyEvent = new BuyEvent();
        buyEvent.source = "QuickSearchSetting";
        EventBusHolder.post(buyEvent);
        demoButton.postDelayed(this::finish,1000);
    }

    private void onErasureDemoClick(View view) {
        paperErasureDemo.show();
    }

    private void onMathDemoClick(View view) {
        mathDemo.show();
    }

    private void onRecordDemoClick(View view) {
        recordQuestionDemo.showDemo();
    }

    private void onMistakeDemoClick(View view) {
        mistakeDemo.show();
    }

    /**
     * Public and called from onCreate and after each camera permission result; the overlay is
     * visible exactly while CAMERA is not granted.
     */
    public void updateCameraPermissionView() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (cameraPermissionLayout != null) {
                cameraPermissionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (cameraPermissionLayout != null) {
                cameraPermissionLayout.setVisibility(View.GONE);
            }
        }
    }

    /** Once the camera permission is granted, the preview starts. */
    private void onCameraPermissionResult(boolean granted, String[] permissions, int[] grantResults) {
        updateCameraPermissionView();
        if (granted) {
            initCameraPreview();
        }
    }

    private void onCameraPermissionClick(View view) {
        cameraPermissionHelper.showPermissionDialog();
    }

    private void onAlbumClick(View view) {
        openPhotoPicker();

    }

    /**
     * Erasure mode asks before leaving; only the negative button is given an action, which
     * finishes the screen.
     */
    private void onCloseCameraClick(View view) {
        if (SearchMode.PAPER_ERASURE.ordinal() == getPhotoMode()) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
            builder.setTitle("取消上传");
            builder.setMessage("您的图片还没有上传,返回后将取消上传");
            builder.setPositiveText("继续上传");
            builder.setNegativeText("仍然退出");
            builder.setOnNegativeClick(this::finish);
            DialogUtils.show(this, builder);
        } else {
            finish();
        }
    }

    private void onLightClick(View view) {
        if (cameraPreview != null) {
            cameraPreview.toggleFlash();
        }
    }

    /**
     * MISTAKE alone shows the wrong-topic button. Record and erasure show their result view and
     * badge when their list has photos, and the album button when it is empty. Every other mode
     * shows just the album button.
     */
    private void updateResultViews(int type) {


        if (type == SearchMode.MISTAKE.ordinal()) {
            wrongTopicView.setVisibility(View.VISIBLE);
        } else {
            wrongTopicView.setVisibility(View.INVISIBLE);
        }

        if (type == SearchMode.RECORD_QUESTION.ordinal()) {
            // Hidden first so that it ends up visible only in the empty-list branch.
            cameraPhotoButton.setVisibility(View.INVISIBLE);
            if (recordQuestionView.getResultList().isEmpty()) {
                cameraPhotoButton.setVisibility(View.VISIBLE);
                recordQuestionView.setVisibility(View.INVISIBLE);
                recordCircleNumber.setVisibility(View.INVISIBLE);
            } else {
                recordQuestionView.setVisibility(View.VISIBLE);
                recordCircleNumber.setVisibility(View.VISIBLE);
            }
            erasureResultView.setVisibility(View.INVISIBLE);
            erasureCircleNumber.setVisibility(View.INVISIBLE);
        } else if (type == SearchMode.PAPER_ERASURE.ordinal()) {
            cameraPhotoButton.setVisibility(View.INVISIBLE);
            if (erasureResultView.getResultList().isEmpty()) {
                cameraPhotoButton.setVisibility(View.VISIBLE);
                erasureResultView.setVisibility(View.INVISIBLE);
                erasureCircleNumber.setVisibility(View.INVISIBLE);
            } else {
                erasureResultView.setVisibility(View.VISIBLE);
                erasureCircleNumber.setVisibility(View.VISIBLE);
            }
            recordQuestionView.setVisibility(View.INVISIBLE);
            recordCircleNumber.setVisibility(View.INVISIBLE);
        } else {
            cameraPhotoButton.setVisibility(View.VISIBLE);
            recordQuestionView.setVisibility(View.INVISIBLE);
            recordCircleNumber.setVisibility(View.INVISIBLE);
            erasureResultView.setVisibility(View.INVISIBLE);
            erasureCircleNumber.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Each mode puts a "name" target and the isTablet flag into the intent. For MISTAKE with an
     * empty uri, and for modes without a branch, the event carries no intent. The screen finishes
     * 500 ms after posting either way.
     */
    private void openResultPage(String message, String uri) {
        boolean largeScreen = ScreenUtils.isLargeScreen(this);
        ResultPageEvent event = new ResultPageEvent();
        if (titleTab.getSelectedPosition() == SearchMode.MATH.ordinal()) { //打开 MathView
            Intent intent = new Intent();
            intent.putExtra("name", "MathView");
            intent.putExtra("dataKey", message);
            intent.putExtra("isTablet", largeScreen);
            event.intent = intent;
        } else if (titleTab.getSelectedPosition() == SearchMode.MISTAKE.ordinal()) { // 打开 CollectBook
            if (uri != null && !uri.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("name", "CollectBook");
                intent.putExtra("uri", uri);
                intent.putExtra("isTablet", largeScreen);
                event.intent = intent;
            }
        } else if (titleTab.getSelectedPosition() == SearchMode.SINGLE.ordinal()) { // 打开 SearchList, 带上裁剪参数
            Intent intent = new Intent();
            intent.putExtra("isTablet", largeScreen);
            intent.putExtra("name", "SearchList");
            // Crop-view geometry, orientation and the detection boxes are serialised to JSON for
            // the "yParams" extra, which is left out when the builder returns null.
            JSONObject rectByCropView = SearchResultUtils.buildCropResultJson(cropView, orientation, searchResults);
            if (rectByCropView != null) {
                intent.putExtra("yParams", rectByCropView.toString());
            }
            intent.putExtra("dataKey", message);
            event.intent = intent;
        }
        EventBusHolder.post(event);
        rootLayout.postDelayed(this::finish, 500);
    }

    /**
     * OkHttp delivers uploadToServer's callbacks on background threads; posting to rootLayout
     * moves the event and finish onto the main thread.
     */
    private void postOpenResultPage(String message, String uri) {
        rootLayout.post(() -> openResultPage(message, uri));
    }

    /**
     * Deferred through the tab strip's queue so the views rebound in onConfigurationChanged are
     * attached first.
     */
    private void postSwitchMode(int mode) {
        labelRecyclerView.post(() -> switchMode(mode));
    }

    /**
     * Same steps as onHideLoading, reached from the HTTP upload callbacks through postHideLoading.
     */
    private void hideLoadingState() {
        cropping = false;
        if (cropView != null) {
            cropView.unlockCrop();
        }
    }

    private void postHideLoading() {
        rootLayout.post(this::hideLoadingState);
    }

    private void showUploadError() {
        Toast.makeText(this, "上传异常", Toast.LENGTH_SHORT).show();
    }

    private void postUploadError() {
        rootLayout.post(this::showUploadError);
    }

    /**
     * Handles only the max-count limit, showing a message dialog and returning true; other limit
     * types return false.
     */
    private boolean onSelectLimitReached(Context context, LocalMedia mediaItem, SelectorConfig selectionConfig, int resultCode) {
        // 4: 超出最大选择数量
        if (resultCode == SelectLimitType.SELECT_MAX_SELECT_LIMIT) {
            String message = "最多只能选择 " + selectionConfig.maxSelectNum + " 张图片";
            // A dialog already on screen is kept, so repeated taps over the limit do not stack
            // dialogs.
            if (limitDialog != null && limitDialog.isShowing()) {
                return true;
            }
            limitDialog = MessageDialog.create(context, message);
            limitDialog.setMessageColor(ContextCompat.getColor(this, R.color.color_333333));
            limitDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Luban leaves files under 200 KB uncompressed; CompressCallback reports each item back to the
     * selector by its key.
     */
    private void compressImages(Context context, ArrayList<Uri> result, OnKeyValueResultCallbackListener listener) {
        Luban.with(context).load(result).ignoreBy(200).setCompressListener(new CompressCallback(GlobalSearchActivity.this, listener)).launch();
    }

    /**
     * Selection limit per mode: 100 for record, 20 for erasure, 1 for others; single selection
     * returns directly on the first pick.
     */
    private void openImagePicker() {
        int maxSelectNum = 1;
        if (getPhotoMode() == SearchMode.RECORD_QUESTION.ordinal()) {
            maxSelectNum = 100;
        } else if (getPhotoMode() == SearchMode.PAPER_ERASURE.ordinal()) {
            maxSelectNum = 20;
        }
        PictureSelectorStyle pickerConfig = new PictureSelectorStyle();
        TitleBarStyle mTitleBarStyle = new TitleBarStyle();
        mTitleBarStyle.setHideCancelButton(true);
        mTitleBarStyle.setTitleLeftBackResource(R.drawable.icon_back_1);
        mTitleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(GlobalSearchActivity.this, R.color.ps_color_black));


        BottomNavBarStyle mBottomBarStyle = new BottomNavBarStyle();
        mBottomBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(this, R.color.color_515151));
        mBottomBarStyle.setBottomSelectNumTextColor(ContextCompat.getColor(this, R.color.ps_color_white));
        mBottomBarStyle.setBottomSelectNumResources(R.drawable.ps_preview_checkbox_selector);
        mBottomBarStyle.setCompleteCountTips(true);
        mBottomBarStyle.setBottomPreviewNormalText("确认");
        mBottomBarStyle.setBottomPreviewSelectText("确认(%1$d)");


        SelectMainStyle albumStyle = new SelectMainStyle();
        albumStyle.setMainListBackgroundColor(getColor(R.color.color_80FFFFFF));
        albumStyle.setSelectTextColor(getColor(R.color.white));
        albumStyle.setPreviewBackgroundColor(ContextCompat.getColor(this, R.color.ps_color_black));
        pickerConfig.setSelectMainStyle(albumStyle);
        pickerConfig.setTitleBarStyle(mTitleBarStyle);
        pickerConfig.setBottomBarStyle(mBottomBarStyle);


        PictureSelectionModel select = PictureSelector.create(GlobalSearchActivity.this).
                openGallery(SelectMimeType.ofImage()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).
                setImageEngine(GlideImageLoader.getInstance()).
                setCustomLoadingListener(new OnCustomLoadingListener() {
                    @Override
                    public Dialog create(Context context) {
                        return new LoadingDialog(context);
                    }
                }).
                setCompressEngine(GlobalSearchActivity.this::compressImages).
                setSelectorUIStyle(pickerConfig).
                isPreviewImage(true).
                isDisplayCamera(false).
                isPageStrategy(true).
                setSelectLimitTipsListener(GlobalSearchActivity.this::onSelectLimitReached);
        if (maxSelectNum == 1) {
            select.setSelectionMode(SelectModeConfig.SINGLE).isDirectReturnSingle(true);
        } else {
            select.setSelectionMode(SelectModeConfig.MULTIPLE).setMaxSelectNum(maxSelectNum);
        }
        select.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Path choice per item: cropped file first, then compressed file, then the
                        // original path.
                        List<PhotoInfo> photos = new ArrayList<>();
                        for (LocalMedia media : result) {
                            if (media.isCut()) {
                                String cutPath = media.getCutPath();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Bounds-only decoding reads the file's width and height without
                                // loading the pixels.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(cutPath, options);
                                photos.add(new PhotoInfo(options.outWidth, options.outHeight, cutPath));

                            } else if (media.isCompressed()) {
                                String compressPath = media.getCompressPath();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(compressPath, options);
                                photos.add(new PhotoInfo(options.outWidth, options.outHeight, compressPath));
                            } else {
                                String realPath = media.getRealPath();
                                // A content uri is copied to a temp file, since later steps decode
                                // photos by file path.
                                if (realPath.startsWith("content:")) {
                                    Uri uri = Uri.parse(realPath);
                                    realPath = BitmapUtils.copyUriToTempFile(GlobalSearchActivity.this, uri);
                                }
                                photos.add(new PhotoInfo(media.getWidth(), media.getHeight(), realPath));
                            }
                        }
                        // An empty selection changes nothing. Record and erasure append all
                        // photos; other modes search only the first one.
                        if (!photos.isEmpty()) {
                            if (SearchMode.RECORD_QUESTION.ordinal() == getPhotoMode()) {
                                recordQuestionView.addPhotos(photos);
                                refreshRecordResults();
                                updateResultViews(getPhotoMode());
                            } else if (SearchMode.PAPER_ERASURE.ordinal() == getPhotoMode()) {
                                erasureResultView.appendResults(photos);
                                refreshErasureResults();
                                updateResultViews(getPhotoMode());
                            } else {
                                loadPickedPhoto(photos.get(0).getPath());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Rotates the capture by device orientation on phones, then saves it as a UUID-named JPEG
     * under cache/globalsearch. If that folder cannot be created the photo is dropped without
     * feedback.
     */
    private void savePhotoAndAdd(Bitmap bitmap) {
        int rotate = 0;
        if (!ScreenUtils.isLargeScreen(this)) {
            rotate = getCropRotation(false);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File cacheDir = new File(getCacheDir(), "globalsearch");
        if (!cacheDir.exists()) {
            boolean mkdirs = cacheDir.mkdirs();
            if (!mkdirs) {
                return;
            }
        }
        String path = new File(cacheDir, UUID.randomUUID() + ".jpg").toString();
        File file = new File(path);
        BitmapUtils.saveAsJpeg(bitmap, file);
        // If the JPEG was not written, nothing is added and no animation runs.
        if (file.exists()) {
            // The stored size is that of the rotated bitmap, so a left or right capture records
            // swapped width and height.
            PhotoInfo photo = new PhotoInfo(bitmap.getWidth(), bitmap.getHeight(), file.getAbsolutePath());
            if (SearchMode.RECORD_QUESTION.ordinal() == getPhotoMode()) {
                recordQuestionView.addPhoto(photo);
                recordQuestionView.flyToRecordPhoto(recordAnimView, bitmap, this::refreshRecordAfterPhoto);
            } else if (SearchMode.PAPER_ERASURE.ordinal() == getPhotoMode()) {
                erasureResultView.addResult(photo);
                erasureResultView.animateIntoRecordPhoto(recordAnimView, bitmap, this::refreshErasureAfterPhoto);
            }
        }

    }

    /**
     * The thumbnail is the last photo in the list, decoded from its file; an empty list only
     * resets the badge to 0.
     */
    private void refreshRecordResults() {
        if (!recordQuestionView.getResultList().isEmpty()) {
            PhotoInfo photo = recordQuestionView.getResultList().get(recordQuestionView.getResultList().size() - 1);
            recordQuestionView.getIvRecordPhoto().setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
            recordCircleNumber.setNumber(recordQuestionView.getResultList().size());
        } else {
            recordCircleNumber.setNumber(0);
        }
    }

    /**
     * Erasure counterpart of refreshRecordResults with the same last-photo and zero-count rules.
     */
    private void refreshErasureResults() {
        if (!erasureResultView.getResultList().isEmpty()) {
            PhotoInfo photo = erasureResultView.getResultList().get(erasureResultView.getResultList().size() - 1);
            erasureResultView.getIvRecordPhoto().setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
            erasureCircleNumber.setNumber(erasureResultView.getResultList().size());
        } else {
            erasureCircleNumber.setNumber(0);
        }

    }

    /**
     * Disables any previous detector first, because bindViews runs again on configuration changes;
     * if the device cannot detect orientation, no listener is set and orientation keeps its last
     * value.
     */
    private void initOrientationListener() {
        disableOrientationListener();
        orientationListener = new OrientationDetector(this);
        if (!orientationListener.canDetectOrientation()) {
            return;
        }
        orientationListener.setOnOrientationChangeListener(this::onOrientationChanged);
        orientationListener.enable();
    }

    /**
     * Checks only the first grant result before opening the picker.
     */
    private void onPermissionResult(boolean allGranted, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //权限申请通过
            openImagePicker();
        }
    }

    private void onPermissionGranted(boolean granted) {
        //权限申请通过
        openImagePicker();
    }

    /**
     * Missing extra defaults to SINGLE's ordinal; restoring is posted so the tab strip exists and
     * is attached before selectTab.
     */
    private void readIntentMode() {
        Intent intent = getIntent();
        photoMode = intent.getIntExtra("photoMode", SearchMode.SINGLE.ordinal());
        labelRecyclerView.post(() -> restoreResults(intent));
    }

    /**
     * For record and erasure, the "photoInfos" extra replaces that mode's result list before the
     * thumbnail and badge are refreshed.
     */
    private void restoreResults(Intent intent) {
        titleTab.selectTab(photoMode, true);
        frameSelectView.showForType(photoMode);
        clLines.setVisibility(photoMode == SearchMode.RECORD_QUESTION.ordinal() ? View.VISIBLE : View.GONE);
        if (photoMode == SearchMode.RECORD_QUESTION.ordinal()) {
            ArrayList<PhotoInfo> photos = intent.getParcelableArrayListExtra("photoInfos");
            recordQuestionView.setResultList(photos);
            refreshRecordResults();
        } else if (photoMode == SearchMode.PAPER_ERASURE.ordinal()) {
            ArrayList<PhotoInfo> photos = intent.getParcelableArrayListExtra("photoInfos");
            erasureResultView.setResultList(photos);
            refreshErasureResults();
        }
        updateResultViews(photoMode);
        updateDemoButton(photoMode);

    }

    /**
     * Looks up every view and attaches its listeners after setContentView, from onCreate and from
     * onConfigurationChanged. It ends with no crop view attached: it creates one and its options,
     * then removes it, and cropView is null afterwards.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.rootView);
        clLines = findViewById(R.id.cl_lines);
        recordAnimView = findViewById(R.id.record_question_animator_iv);
        //拍题结果
        recordQuestionView = findViewById(R.id.v_record_question);
        // Tapping the record thumbnail posts the whole list in a RecordListEvent and closes the
        // screen 500 ms later.
        recordQuestionView.setRecordPhotoClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                RecordListEvent event = new RecordListEvent();
                event.results = recordQuestionView.getResultList();//通过事件总线传递结果
                EventBusHolder.post(event);
                rootLayout.postDelayed(GlobalSearchActivity.this::finish, 500);
            }
        });
        recordQuestionView.setRightArrowClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openPhotoPicker();
            }
        });
        recordCircleNumber = findViewById(R.id.circleNumberView);
        //试卷擦除
        erasureResultView = findViewById(R.id.v_erasure);
        erasureResultView.setRecordPhotoClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                ErasureListEvent event = new ErasureListEvent();
                event.results = erasureResultView.getResultList();//通过事件总线传递结果
                EventBusHolder.post(event);
                rootLayout.postDelayed(GlobalSearchActivity.this::finish, 500);
            }
        });
        erasureResultView.setRightArrowClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stops before the picker when the list is already at the view's limit.
                if (erasureResultView.getResultList().size() >= erasureResultView.getMaxLimit()) {
                    Toast.makeText(GlobalSearchActivity.this, "试卷擦除一次最多上传20张图片!", Toast.LENGTH_SHORT).show();
                    return;
                }
                openPhotoPicker();
            }
        });
        erasureCircleNumber = findViewById(R.id.erasureNumberView);

        frameSelectView = findViewById(R.id.fl_preview_frame_select);//相机引导线


        //引导视图
        recordQuestionDemo = findViewById(R.id.recordQuestionDemoView);
        mistakeDemo = findViewById(R.id.mistakeDemoView);
        mathDemo = findViewById(R.id.mathDemoView);
        paperErasureDemo = findViewById(R.id.paperErasureDemoView);


        //引导按钮
        demoButton = findViewById(R.id.iv_demo_btn);
        wrongTopicView = findViewById(R.id.iv_wrong_topic);//错题按钮
        wrongTopicView.setOnClickListener(this::onWrongTopicClick);


        //中间的相机按钮
        takePhotoButton = findViewById(R.id.iv_take_photo);
        takePhotoAnim = findViewById(R.id.takePhotoLottieView);
        //相册按钮
        cameraPhotoButton = findViewById(R.id.iv_camera_photo);

        //预览view
        previewView = findViewById(R.id.preview_view);

        photoArea = findViewById(R.id.v_photo_area);
        photoArea.post(this::resetPhotoArea);

        /*顶部的Tab*/
        labelRecyclerView = findViewById(R.id.recyclerView_label);//横向展示的label

        // TitleTabView reports user tab changes to onTitleTabSelected.
        titleTab = new TitleTabView(this, labelRecyclerView, this::onTitleTabSelected);

        // The preview starts once previewView is laid out; onCameraPermissionResult also starts
        // one after a grant.
        previewView.post(this::initCameraPreview);

        takePhotoButton.setRotation(getRotationForOrientation(""));
        takePhotoButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Erasure captures stop at 20 photos before the camera is used.
                if (SearchMode.PAPER_ERASURE.ordinal() == getPhotoMode() && erasureResultView.getResultList().size() >= 20) {
                    Toast.makeText(GlobalSearchActivity.this, "试卷擦除一次最多上传20张图片!", Toast.LENGTH_SHORT).show();
                    return;
                }
                SearchState.searching = true;
                // Only crop modes show the shutter progress animation; record and erasure use the
                // fly-in animation in handleCapturedPhoto.
                if (SearchMode.RECORD_QUESTION.ordinal() != getPhotoMode() && SearchMode.PAPER_ERASURE.ordinal() != getPhotoMode()) {
                    showTakePhotoProgress();
                }
                cameraPreview.takePhoto(this::onPhotoCaptured);
            }

            private void onPhotoCaptured(String path) {
                handleCapturedPhoto(path);
            }
        });


        albumPermissionHelper = new AlbumPermissionHelper(this);

        cameraPermissionHelper = new CameraPermissionHelper(this);
        cameraPermissionLayout = findViewById(R.id.cl_camera_permission);
        //申请相机权限
        ImageView ivPermissionBtn = findViewById(R.id.iv_camera_permission_btn);
        ivPermissionBtn.setOnClickListener(this::onCameraPermissionClick);

        cameraPhotoButton.setOnClickListener(this::onAlbumClick);

        ImageView ivCameraClose = findViewById(R.id.iv_camera_close);//退出界面
        lightButton = findViewById(R.id.iv_light);
        ivCameraClose.setOnClickListener(this::onCloseCameraClick);
        lightButton.setOnClickListener(this::onLightClick);

        createCropView();
        initCropOptions();

        cropBottomArea = findViewById(R.id.crop_bottom_area);
        ImageView ivBtnClose = findViewById(R.id.iv_btn_close);
        ImageView ivBtnTakeCrop = findViewById(R.id.iv_take_crop);
        ImageView ivBtnRotate = findViewById(R.id.iv_btn_rotate);
        ivBtnClose.setOnClickListener(this::onCloseClick);
        ivBtnTakeCrop.setOnClickListener(this::onTakeCropClick);
        ivBtnRotate.setOnClickListener(this::onRotateClick);
        removeCropView();
        initOrientationListener();


    }

    /**
     * Every finish, including the delayed ones posted after events, plays the custom exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.act_enter, R.anim.act_exit);
    }

    /**
     * The mode is read before bindViews replaces titleTab; the layout is picked again for the new
     * orientation, views are rebound, and the mode is restored through postSwitchMode.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mode = getPhotoMode();
        if (ScreenUtils.isLargeScreen(this)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_global_search_landscape);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_global_search);
            }
        } else {
            setContentView(R.layout.activity_global_search);
        }
        bindViews();
        postSwitchMode(mode);
    }

    private void uploadImage(String path, String filePath, boolean renewService) {
        if (titleTab.getSelectedPosition() == SearchMode.SINGLE.ordinal()) {
            if (tempPhotoFile != null && tempPhotoFile.exists()) {
                filePath = tempPhotoFile.getAbsolutePath();
            }
        }
        String fileKeyName = filePath.substring(filePath.lastIndexOf("/") + 1);
        if (filePath.startsWith("file://")) {
            filePath = filePath.substring(7);
        }
        final String localPath = filePath;
        CosUploader cosUploader = new CosUploader(this, renewService);
        cosUploader.upload(filePath, path + fileKeyName, new UploadListener() {
            @Override
            public void onSuccess(String cosPath, CosXmlResult result) {
                // cosPath is the object key, passed as the result page's dataKey, and the access
                // URL goes into the MISTAKE intent.
                postOpenResultPage(cosPath, result.accessUrl);
            }

            @Override
            public void onError(Exception e) {
                // COS 上传失败时改为上传到服务器
                uploadToServer(localPath, path, fileKeyName);
            }
        });
    }

    private void uploadToServer(String uri, String path, String fileKeyName) {
        String realPath = ContentUriResolver.INSTANCE.resolveRealPath(getBaseContext(), Uri.parse(uri));
        if (realPath == null) return;
        File file = new File(realPath);
        HttpClient.uploadFile(file, path + fileKeyName, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                postHideLoading();
                postUploadError();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A result page opens only when the state is "ok" and data is the boolean true;
                // any other reply shows the upload error toast.
                String content = response.body().string();
                Gson gson = new Gson();
                ApiResponse apiResponse = gson.fromJson(content, ApiResponse.class);
                if (apiResponse != null && "ok".equals(apiResponse.getState())) {
                    JsonElement data = apiResponse.getData();

                    if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isBoolean()) {
                        if (data.getAsBoolean()) {
                            String key = path + fileKeyName;
                            // The result page gets the key and a URL built from the fixed upload
                            // host plus that key.
                            postOpenResultPage(path + fileKeyName, "https://upload.photoquiz.example/" + key);
                        } else {
                            postUploadError();
                        }
                    } else {
                        postUploadError();
                    }
                } else {
                    postUploadError();
                }
                // Runs on every onResponse path, so the crop guard is cleared whatever the server
                // answered.
                postHideLoading();
            }
        });
    }

    /**
     * Returns the angle that turns a capture back upright, with the opposite sign to the icon
     * rotation for left and right. It returns 0 when fixedRect is true, or when orientation is
     * blank or "top".
     */
    private int getCropRotation(boolean fixedRect) {
        if (!StringUtils2.isBlank(orientation) && !fixedRect) {
            if (orientation.equals("right")) {
                return -90;
            }
            if (orientation.equals("bottom")) {
                return 180;
            }
            if (orientation.equals("left")) {
                return 90;
            }
        }
        return 0;
    }

    /**
     * Applies the stored crop rect again each time the view finishes loading an image uri.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (cropOptions.cropRect != null) {
            cropView.setCropRect(cropOptions.cropRect);
        }
    }

    /**
     * Forwards the saved uri, error and crop mode to processCropResult on every crop completion.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result.getUri(), result.getError(), result.getCropMode());
    }

    /**
     * When no output uri is set, a new "cropped" temp file is made in the cache with an extension
     * for the format, JPEG here as initCropOptions sets it; failing to create it becomes a
     * RuntimeException.
     */
    protected Uri getCropOutputUri() {
        Uri outputUri = cropOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                String ext = cropOptions.outputFormat == Bitmap.CompressFormat.JPEG
                        ? ".jpg"
                        : (cropOptions.outputFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp");
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * A null output uri closes the crop view and uploads nothing. The crop is turned upright by
     * device orientation and saved again; on IOException the uri string is used as is. The upload
     * folder comes from the "CosInfo" store ("filePath" for MISTAKE, "path" otherwise). When it is
     * empty, access info is fetched and saved first, and the upload renews the COS service.
     */
    protected void processCropResult(Uri uri, Exception error, int cropMode) {
        CropImageView.CropResult result = new CropResultImpl(cropView.getImageUri(), uri, error,
                cropView.getCropPoints(), cropView.getCropRect(),
                cropView.getRotatedDegrees(), cropView.getWholeImageRect(), cropMode);
        if (result.getUri() == null) {
            cropping = false;
            resetCropView();
            return;
        }
        String path = result.getUri().toString();
        // Uses the current device orientation whether the image came from the camera or the album.
        int rotate = getCropRotation(false);
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bitmap = BitmapUtils.decodeUri(this, result.getUri());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File file = BitmapUtils.saveBitmapToTempFile(bitmap);
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (path.startsWith("file://")) {
            path = path.substring(6);
        }
        String cosPath = PreferenceStore.getInstance("CosInfo").getString("path", "");
        if(SearchMode.MISTAKE.ordinal() == titleTab.getSelectedPosition()){
            cosPath = PreferenceStore.getInstance("CosInfo").getString("filePath", "");
        }
        if (StringUtils2.isBlank(cosPath)) {
            final String finalPath = path;
            CosAccessInfoLoader.fetchAccessInfo(new AccessInfoCallback() {
                @Override
                public void onSuccess(TencentAccessInfo response) {
                    CosAccessInfoLoader.saveAccessInfo(response);
                    String filePath = response.getPath();
                    if (SearchMode.MISTAKE.ordinal() == titleTab.getSelectedPosition()) {
                        filePath = response.getFilePath();
                    }
                    // A fresh fetch uploads with renewService true, so the uploader gets the new
                    // access info just saved.
                    uploadImage(filePath, finalPath, true);
                }

                @Override
                public void onError(Exception e) {
                    cropping = false;
                    if(cropView != null){
                        cropView.unlockCrop();
                    }
                }
            });
        } else {
            uploadImage(cosPath, path, false);
        }
    }

    /**
     * Both permission callbacks lead to openImagePicker; nothing happens if the helper is not set
     * yet.
     */
    private void openPhotoPicker() {
        if (albumPermissionHelper != null) {
            albumPermissionHelper.checkPermission(this::onPermissionGranted, AlbumPermissionHelper.REQUEST_CODE, this::onPermissionResult);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消方向侦听器
        disableOrientationListener();

        // Resets the global search state so other screens do not see a search still running or a
        // stale orientation.
        SearchState.searching = false;
        SearchState.orientation = "";
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Phones are locked to portrait and large screens follow the sensor, which matches the
        // layout choice in setLayoutByOrientation.
        if (ScreenUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setLayoutByOrientation();
        ScreenUtils.applyImmersiveMode(this);
        // Registered before any view exists, so onHideLoading can run as soon as an event arrives.
        EventBus.getDefault().register(this);

        bindViews();
        readIntentMode();
        updateCameraPermissionView();
        // Asks only when CAMERA is missing; onCameraPermissionResult then refreshes the overlay
        // and starts the preview.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionHelper.requestCameraPermission(this::onCameraPermissionResult);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each helper is given every permission result, whatever the request code.
        albumPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 事件总线发送
     */
    private static final class EventBusHolder {
        static void post(Object event) {
            EventBus.getDefault().post(event);
        }
    }
}
