/*
 * Runs a camera scan-and-search screen: CameraX streams frames to analyzeFrame, which crops each
 * frame to the area the preview shows, then either freezes it for manual frame selection or runs
 * the detector on a 640×640 letterboxed copy. The highest-confidence "question" box is outlined on
 * the overlay and its region is sent to OcrHelper. Any resulting text is searched in the Lucene
 * index over the selected papers, and hits fill the ViewPager with page dots. The volatile flags
 * frameSelecting, cropLocked and resultCaptured are shared between the click handlers and the
 * analyzer. The camera starts only after the permission check, through initCamera, then
 * startCamera, then bindCamera.
 */
package com.melririx.app.questionbank.nsearch;

import questionui.EventReporter;
import questionui.HighlightUtils;

import app.util.BitmapUtils;
import app.util.ScreenUtils;
import app.util.StringUtils2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.common.util.concurrent.ListenableFuture;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.crop.CropOptions;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import orientation.OrientationDetector;
import event.ChooseVersionEvent;
import org.greenrobot.eventbus.EventBus;

public class NScanSearchActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Main-looper handler that analyzeFrame uses to delay closing each frame; onDestroy clears
     * everything queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageIndex = 1;
    private int retryDelayMs = 1000;

    private N8Singleton detector;
    private LuceneQuestionIndex store;

    private ConstraintLayout rootLayout;
    private ConstraintLayout cropContainer;
    private ConstraintLayout resultView;
    private ViewPager2 viewPager;
    private NScanSearchAdapter adapter;
    private LinearLayout dotContainer;
    private LinearLayout emptyView;
    private TextView itemNameView;

    private FrameLayout overlay;

    private FrameLayout smallLockLayout;
    private ImageView smallLockIcon;

    private FrameLayout frameSelect;
    private ImageView frameSelectIcon;
    private CropOptions cropOptions;
    private ImageView lockImage;
    private CropImageView cropImageView;
    /**
     * Papers the search is limited to, read from the "paperIds" intent extra; may be null if the
     * extra is absent.
     */
    private List<PaperItem> paperItems;

    /**
     * Written by the click handlers and read in analyzeFrame; both run on the main thread because
     * the analyzer uses the main executor.
     */
    private volatile boolean cropLocked = false;
    private volatile boolean frameSelecting = false;
    /**
     * Once true, analyzeFrame closes every new frame at once, so the frozen selection image stays
     * until toggleSelection clears it.
     */
    private volatile boolean resultCaptured = false;

    private OrientationDetector orientationListener;
    private PreviewView previewView;
    private ImageAnalysis imageAnalysis;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_search);
        Window window = getWindow();
        // Keeps the display awake while the user aims the camera.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        detector = N8Singleton.getInstance(this);
        rootLayout = findViewById(R.id.cl_scan_root);
        cropContainer = findViewById(R.id.cl_crop_image_container);

        resultView = findViewById(R.id.ll_result_view);
        viewPager = findViewById(R.id.viewpager);
        dotContainer = findViewById(R.id.dotContainer);
        emptyView = findViewById(R.id.ll_empty_view);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClick);
        itemNameView = findViewById(R.id.tv_item_name);
        TextView changePapersView = findViewById(R.id.tv_change_papers);
        changePapersView.setOnClickListener(this::onChangePapersClick);

        adapter = new NScanSearchAdapter();
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Posted so the dot and name update runs after the pager finishes dispatching the
                // page change.
                viewPager.post(() -> updatePageState(position));
            }

            private void updatePageState(int position) {
                updateDots(position);
                QuestionItem item = adapter.getItem(position);
                // Defaults to empty, so an item without a paper name still shows the prefix with
                // nothing after it.
                String name = "";
                if (item != null && item.getPaperName() != null) {
                    name = item.getPaperName();
                }
                itemNameView.setVisibility(View.VISIBLE);
                itemNameView.setText(String.format("本地题库:%s", HighlightUtils.truncate(name, 15)));
            }
        });

        // Must come after the four view lookups above, because showEmptyState touches all of them.
        showEmptyState();

        frameSelect = findViewById(R.id.fl_frame_select);
        frameSelectIcon = findViewById(R.id.iv_frame_select);
        cropOptions = new CropOptions();
        cropOptions.outputCompressFormat = Bitmap.CompressFormat.JPEG;
        cropOptions.autoZoomEnabled = false;
        // Starting crop band inset 30dp left and right and 160dp tall, centred vertically; e.g. on
        // a 1080×2400 screen at density 3 it is (90, 960, 990, 1440). applyCropRect later
        // overwrites this field.
        cropOptions.initialCropRect = new Rect(ScreenUtils.dpToPx(this, 30), ScreenUtils.getScreenHeight(this) / 2 - ScreenUtils.dpToPx(this, 80), ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 30), ScreenUtils.getScreenHeight(this) / 2 + ScreenUtils.dpToPx(this, 80));
        frameSelect.setOnClickListener(this::onFrameSelectClick);
        lockImage = findViewById(R.id.iv_lock);
        smallLockIcon = findViewById(R.id.iv_small_lock);
        smallLockLayout = findViewById(R.id.fl_small_lock);
        smallLockLayout.setOnClickListener(this::onSmallLockClick);

        paperItems = getIntent().getParcelableArrayListExtra("paperIds");
        TextView textView = findViewById(R.id.tv_paper_name);
        // Without the extra the count label keeps its layout text.
        if (paperItems != null) {
            textView.setText(String.format("在已选择的%s个本地题库中的搜索结果", paperItems.size()));
        }

        store = LuceneQuestionIndex.getInstance(this);

        overlay = findViewById(R.id.overlay);
        // previewView must be looked up before initCamera, because bindCamera hands its surface
        // provider to the preview.
        bindPreview();
        // Request code 100 is the one onRequestPermissionsResult matches for the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            initCamera();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued runnable, including the delayed closeProxy calls that analyzeFrame
        // posted.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void bindCamera(ProcessCameraProvider cameraProvider) {

        // The same selector goes to preview and analysis, so both aim for 16:9 and fall back
        // together.
        ResolutionSelector resolutionSelector = new ResolutionSelector.Builder().setAspectRatioStrategy(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY).build();

        Preview analysisPreview = new Preview.Builder().setResolutionSelector(resolutionSelector).build();

        // With KEEP_ONLY_LATEST, frames that arrive while one is still open replace each other, so
        // the delayed close in analyzeFrame sets the analysis pace.
        imageAnalysis = new ImageAnalysis.Builder().setResolutionSelector(resolutionSelector).setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        // The main executor lets analyzeFrame touch views directly without posting.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), this::analyzeFrame);

        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

        try {
            // Clears earlier bindings so a second bind does not fail on use cases already
            // attached.
            cameraProvider.unbindAll();
            UseCaseGroup group = new UseCaseGroup.Builder().addUseCase(analysisPreview).addUseCase(imageAnalysis).build();
            cameraProvider.bindToLifecycle(this, cameraSelector, group);
            analysisPreview.setSurfaceProvider(previewView.getSurfaceProvider());
        } catch (Exception e) {
            Log.e("NDemoActivity", "Error binding preview", e);
            Toast.makeText(this, "Error binding preview", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a fresh crop view each time; it stays GONE until analyzeFrame puts a captured frame
     * into it.
     */
    private void addCropView() {
        cropImageView = new CropImageView(this);
        cropImageView.setId(View.generateViewId());
        cropImageView.setVisibility(View.GONE);

        // A height of 0 with top and bottom tied to the parent makes the view fill the container
        // vertically.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0); // height=0 表示由约束决定
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cropImageView.setLayoutParams(params);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        cropContainer.addView(cropImageView);
        cropContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the view is not attached; otherwise it detaches the view, drops the
     * reference and hides the container.
     */
    private void removeCropView() {
        if (cropImageView != null && cropImageView.getParent() != null) {
            cropContainer.removeView(cropImageView);
            cropImageView = null;
            cropContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Coordinates are in overlay view space (from mapPoint); removing old children first keeps
     * only one rectangle on screen.
     */
    private void drawRectOverlay(float left, float top, float right, float bottom) {
        overlay.removeAllViews();
        Paint paint = new Paint();
        RectF rectF = new RectF(left, top, right, bottom);
        View rectView = new View(this) {
            @Override
            protected void onDraw(@NonNull Canvas canvas) {
                super.onDraw(canvas);
                paint.reset(); // 重置画笔属性
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(5);
                canvas.drawRect(rectF, paint);
            }
        };

        overlay.addView(rectView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Handles one camera frame: in frame-select mode it freezes it; otherwise it detects, outlines
     * and searches it, or recognizes the whole frame when nothing is detected.
     */
    private void analyzeFrame(ImageProxy imageProxy) {

        if (resultCaptured) {
            imageProxy.close();
            return;
        }
        // Bitmap already trimmed to the preview's visible area and rotated upright, so later
        // coordinates refer to what the user sees.
        Bitmap finalBitmap = captureCroppedBitmap(imageProxy);

        if (frameSelecting) {
            // Only the first frame after entering selection mode is kept; the guard at the top
            // then drops the rest.
            resultCaptured = true;
            if (frameSelecting && cropLocked) {
                cropImageView.setVisibility(View.VISIBLE);
                cropImageView.setImageBitmap(finalBitmap);
                // Each time the user releases the crop handles, the chosen region is cropped and
                // searched again.
                cropImageView.setOnSetCropOverlayReleasedListener(rect -> onCropRectReleased(rect));
                // Posted so the image matrix is set up before applyCropRect inverts it.
                cropImageView.post(this::applyCropRect);
            } else {
                lockImage.setVisibility(View.VISIBLE);
                lockImage.setImageBitmap(finalBitmap);
            }
            imageProxy.close();
            return;
        }

        // Detector input is 640×640, which is why the box corners are later mapped back from a
        // 640×640 space.
        Bitmap bmp = BitmapUtils.letterboxTo640(finalBitmap);
        // The JPEG copy is written to the cache so its EXIF rotation can be read and passed to
        // detect.
        File imageFile = new File(getCacheDir(), "captured_image.jpg");
        BitmapUtils.saveAsJpeg(bmp, imageFile);
        byte[] data = BitmapUtils.bitmapToNv21(bmp);
        String path = imageFile.getPath();
        NResult[] results = null;
        try {
            // If detect throws, the error goes to Sentry and results stays null, so the frame
            // falls through to whole-frame recognition below.
            results = detector.detect(data, bmp.getWidth(), bmp.getHeight(), 0, BitmapUtils.readExifRotation(path));
        } catch (Exception e) {
            Sentry.captureException(e, NScanSearchActivity::configureSentryScope);
        }

        // Keeps the highest-confidence result labelled "question" and ignores other labels; e.g.
        // question 0.6, question 0.8 and figure 0.9 pick the 0.8 question.
        if (results != null && results.length > 0) {
            NResult best = null;
            for (NResult r : results) {
                if (!r.label.equals("question")) {
                    continue;
                }
                if (best == null || r.confidence > best.confidence) {
                    best = r;
                }
            }
            // Detections exist but none is a question: the frame is only logged, nothing is
            // searched and the previous overlay stays.
            if (best != null) {
                int bitmapWidth = finalBitmap.getWidth();
                int bitmapHeight = finalBitmap.getHeight();
                // Box corners go from 640×640 space back to finalBitmap pixels; those pixel points
                // drive the crop, while mapPoint converts them to preview coordinates for drawing.
                float[] topLeft = BitmapUtils.mapPointToBitmap(best.left, best.top, 640, 640, bitmapWidth, bitmapHeight);
                float[] bottomRight = BitmapUtils.mapPointToBitmap(best.right, best.bottom, 640, 640, bitmapWidth, bitmapHeight);
                final PointF p1 = mapPoint((int) topLeft[0], (int) topLeft[1], finalBitmap);
                final PointF p2 = mapPoint((int) bottomRight[0], (int) bottomRight[1], finalBitmap);
                drawRectOverlay(p1.x, p1.y, p2.x, p2.y);
                cropAndSearch(finalBitmap, topLeft, bottomRight);
            } else {
                Log.e("NSearch", "没有检测到结果");
            }
        } else {

            // No detections: the whole frame is recognized and the overlay is cleared, since there
            // is no box to show.
            OcrHelper.recognize(finalBitmap, queryText -> searchQuery(queryText));
            runOnUiThread(this::clearOverlay);
        }
        // 延迟 1 秒释放当前帧，控制检测频率
        mainHandler.postDelayed(() -> closeProxy(imageProxy), 1000);
    }

    /**
     * Takes the crop points at indices 0–1 and 4–5 as opposite corners of the selection and crops
     * the crop view's current bitmap.
     */
    private void onCropRectReleased(Rect rect) {
        float[] point = cropImageView.getCropPoints();
        float[] p1 = new float[]{point[0], point[1]};
        float[] p2 = new float[]{point[4], point[5]};
        cropAndSearch(cropImageView.getBitmap(), p1, p2);
    }

    /**
     * Maps the on-screen band from computeCropRect into bitmap coordinates through the inverse
     * image matrix; if the matrix cannot be inverted, the crop rect is left unchanged.
     */
    private void applyCropRect() {
        Matrix imageMatrix = cropImageView.getImageMatrix();
        Matrix inverse = new Matrix();
        if (imageMatrix.invert(inverse)) {
            RectF displayRect = computeCropRect();
            inverse.mapRect(displayRect);
            cropOptions.initialCropRect = new Rect((int) displayRect.left, (int) displayRect.top, (int) displayRect.right, (int) displayRect.bottom);
            cropImageView.setCropRect(cropOptions.initialCropRect);
        }
    }

    /**
     * Required by CropImageView.OnSetImageUriCompleteListener; no action is taken.
     */
    @Override
    public void onSetImageUriComplete(CropImageView c, Uri uri, Exception error) {
    }

    /**
     * Required by CropImageView.OnCropImageCompleteListener; cropping results are handled in
     * cropAndSearch instead.
     */
    @Override
    public void onCropImageComplete(CropImageView c, CropImageView.CropResult result) {
    }

    /**
     * The fixed tag and fingerprint group every detect failure from this screen into a single
     * Sentry issue.
     */
    private static void configureSentryScope(IScope sc) {
        sc.setTag("feature", "SSAct");
        sc.setFingerprint(Collections.singletonList("n-detect"));
    }

    /**
     * Entering selection mode locks the crop and adds a crop view; leaving it hides the frozen
     * image, removes the crop view and clears resultCaptured so live detection resumes on the next
     * frame.
     */
    public synchronized void toggleSelection() {
        frameSelecting = !frameSelecting;
        if (frameSelecting) {
            cropLocked = true;
            addCropView();
            smallLockIcon.setBackgroundResource(R.drawable.lock_blue);
            frameSelectIcon.setBackgroundResource(R.drawable.frame_select_cancel);
        } else {
            smallLockIcon.setBackgroundResource(R.drawable.lock_white);
            frameSelectIcon.setBackgroundResource(R.drawable.frame_select);
            lockImage.setVisibility(View.GONE);
            removeCropView();
            resultCaptured = false;
            cropLocked = false;
        }
    }

    /**
     * Band above resultView; e.g. at density 3 with resultView at y 1800 and visible top 0: top =
     * 1800 − 795 = 1005, bottom = 1800 − 195 = 1605, left = 30, right = width − 30. Top is clamped
     * to 0 when the view sits higher than 795px.
     */
    private RectF computeCropRect() {
        int[] location = new int[2];
        resultView.getLocationInWindow(location);
        int resultTop = location[1] - getVisibleTop();
        // 裁剪框距顶部缓冲区
        int padding = ScreenUtils.dpToPx(this, 265);
        int top = resultTop - padding;
        // 裁剪框距左右缓冲区
        int lrPadding = ScreenUtils.dpToPx(this, 10);
        int left = lrPadding;
        top = Math.max(top, 0);
        int right = getScreenWidth() - ScreenUtils.dpToPx(this, 10);
        int bottom = resultTop - ScreenUtils.dpToPx(this, 65);
        return new RectF(left, top, right, bottom);
    }

    /**
     * Top of the root's visible rect on screen, subtracted so crop coordinates are relative to the
     * root.
     */
    private int getVisibleTop() {
        Rect visibleRect = new Rect();
        rootLayout.getGlobalVisibleRect(visibleRect);
        return visibleRect.top;
    }

    /**
     * In selection mode the drawn box is kept so it stays visible over the frozen frame.
     */
    private void clearOverlay() {
        if (!frameSelecting) {
            overlay.removeAllViews();
        }
    }

    private static void closeProxy(ImageProxy p) {
        p.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Jet", "startCamera");
                initCamera();
            } else {
                Toast.makeText(this, "Camera permission is required", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == 101) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Closes this screen and posts a ChooseVersionEvent with source "scan" to the default EventBus
     * for its subscribers.
     */
    private void onChangePapersClick(View view) {
        finish();
        ChooseVersionEvent chooseVersionEvent = new ChooseVersionEvent();
        chooseVersionEvent.source = "scan";
        EventBus.getDefault().post(chooseVersionEvent);
    }

    /**
     * Exits selection mode when it is on and locked; otherwise enters it directly instead of
     * flipping the flag, so a half-set state always ends up selecting.
     */
    private void onFrameSelectClick(View view) {
        if (frameSelecting && cropLocked) {
            toggleSelection();
        } else {
            addCropView();
            frameSelecting = true;
            cropLocked = true;
            smallLockIcon.setBackgroundResource(R.drawable.lock_blue);
            frameSelectIcon.setBackgroundResource(R.drawable.frame_select_cancel);
        }
    }

    private void onSmallLockClick(View view) {
        toggleSelection();
    }

    /**
     * Identical results return early, so a repeated search does not jump back to page 0 or rebuild
     * the dots; null or empty results show the empty state.
     */
    private void showResults(List<QuestionItem> data) {
        if (data != null && !data.isEmpty()) {
            if (adapter.isSameList(data)) return;
            adapter.setItems(data);
            viewPager.setCurrentItem(0, false);
            createDots(data.size());
            viewPager.setVisibility(View.VISIBLE);
            dotContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (itemNameView != null) {
                itemNameView.setVisibility(View.VISIBLE);
                if(data.get(0) != null && data.get(0).getPaperName() != null){
                    itemNameView.setText(String.format("本地题库:%s", HighlightUtils.truncate(data.get(0).getPaperName(), 15)));
                }else{
                    itemNameView.setText("");
                }
                itemNameView.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Reports a scan-search event only for non-empty hits, then switches to the main thread
     * because showResults updates views.
     */
    private void onResultsReady(List<QuestionItem> results) {
        if (results != null && !results.isEmpty()) {
            EventReporter.report(SearchType.SCAN_SEARCH.getCode());
        }
        runOnUiThread(() -> showResults(results));
    }

    /**
     * Runs as the future's listener, so get() returns the completed provider without waiting.
     */
    private void startCamera() {
        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            bindCamera(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            Log.e("NDemoActivity", "Error starting camera", e);
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty OCR result shows the empty state, on the main thread, instead of searching.
     */
    private void searchQuery(String queryText) {
        // Non-empty text is searched within paperItems; hits arrive through onResultsReady.
        if (StringUtils2.isEmpty(queryText)) {
            runOnUiThread(this::showEmptyState);
        } else {
            store.searchRanked(paperItems, queryText,
                    3, this::onResultsReady);
        }
    }

    /**
     * Corners are in the bitmap's pixel coordinates; the recognized text goes straight to
     * searchQuery.
     */
    private void cropAndSearch(Bitmap bitmap, float[] topLeft, float[] bottomRight) {
        OcrHelper.cropRecognizeShow(bitmap, topLeft, bottomRight, queryText -> {
            searchQuery(queryText);
        }, null);
    }

    /**
     * 屏幕尺寸可能不一致，需要将图片的坐标转换为相对屏幕的坐标
     */
    private PointF mapPoint(int x, int y, Bitmap bitmap) {
        return OcrHelper.scalePointToView(x, y, bitmap, previewView);
    }

    private int getScreenWidth() {
        return ScreenUtils.getScreenWidth(this);
    }

    /**
     * Trims the part of the frame that falls outside the preview, then rotates it upright.
     * Example: preview 1080×2400, frame 1280×720 at 90°: scaleX 1.5, scaleY 1.875, cropY =
     * (720·1.875 − 1080)/1.875 = 144, so the frame is cut to 1280×576 starting at y 144, then
     * rotated.
     */
    private Bitmap captureCroppedBitmap(ImageProxy imageProxy) {
        // 关键：使用 toBitmap()
        Bitmap fullBitmap = imageProxy.toBitmap();
        int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
        // Saves the raw full frame to the cache on every call, overwriting the previous one.
        BitmapUtils.saveAsJpeg(fullBitmap, new File(getCacheDir(), "captured_first_ori.jpg"));
        int cropWidth = previewView.getWidth();
        int cropHeight = previewView.getHeight();
        // Width and height are swapped to describe the frame as it looks after rotation.
        int imageWidth = imageProxy.getHeight();
        int imageHeight = imageProxy.getWidth();

        // 计算裁剪比例和偏移
        double scaleX = (double) cropWidth / imageWidth;
        double scaleY = (double) cropHeight / imageHeight;

        int cropX = 0;
        int cropY;

        if (scaleY > scaleX) {
            cropY = (int) ((imageWidth * scaleY - cropWidth) / scaleY);
        } else {
            cropX = (int) ((imageHeight * scaleX - cropHeight) / scaleX);
            cropY = 0;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(fullBitmap, cropX, cropY,
                fullBitmap.getWidth() - cropX,
                fullBitmap.getHeight() - cropY,
                matrix, true);
    }

    /**
     * Builds one 6dp dot per result with 10px side margins; the first starts active to match the
     * pager reset to page 0.
     */
    private void createDots(int count) {
        dotContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(this);
            int size = ScreenUtils.dpToPx(this, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(10, 0, 10, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.dot_inactive);
            dotContainer.addView(dot);
        }
        if (count > 0) {
            dotContainer.getChildAt(0).setBackgroundResource(R.drawable.dot_active);
        }
    }

    /**
     * Hides the pager, dots and paper name, and shows the empty view in their place.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        dotContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        itemNameView.setVisibility(View.GONE);
    }

    /**
     * The listener runs startCamera on the main thread once the provider is ready.
     */
    private void initCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(this::startCamera, ContextCompat.getMainExecutor(this));
    }

    /**
     * Marks only the dot at position as active; a position beyond the dot count leaves all dots
     * inactive.
     */
    private void updateDots(int position) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            View dot = dotContainer.getChildAt(i);
            if (i == position) {
                dot.setBackgroundResource(R.drawable.dot_active);
            } else {
                dot.setBackgroundResource(R.drawable.dot_inactive);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        // Immersive mode is reapplied on every resume.
        ScreenUtils.applyImmersiveMode(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only looks up the preview view; bindCamera attaches it to the camera.
     */
    private void bindPreview() {
        previewView = findViewById(R.id.preview_view);
    }
}
