/*
 * Shows a full-screen overlay over a screenshot so the user can pick a crop, then searches for the
 * question in it. The crop box starts on the highest-confidence box from an on-device detector.
 * showCropView has to run first, because it sets imagePath, cropImageView and cropOptions, which
 * later steps read. Taking the crop saves the image asynchronously; onCropImageComplete then swaps
 * the overlay for a new result view and starts a background search. In paper mode the crop is
 * OCR'd and looked up in the local index; otherwise the screenshot is uploaded and the crop
 * geometry and detectedBoxes are posted to the server.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melririx.app.MainApplication;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.crop.CropOptions;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.net.ApiResponse;
import com.melririx.app.net.model.FloatResultData;
import com.melririx.app.net.model.FloatResultTiResult;
import com.melririx.app.net.model.TencentAccessInfo;
import com.melririx.app.questionbank.model.AnswerItem;
import com.melririx.app.questionbank.model.OptionItem;
import com.melririx.app.questionbank.model.QuestionItem;
import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.OcrHelper;
import com.melririx.app.questionbank.nsearch.SearchType;
import com.melririx.app.questionbank.nsearch.TextBlock;
import com.melririx.app.search.CosUploader;
import com.tencent.cos.xml.model.CosXmlResult;

import app.util.BitmapUtils;
import app.util.ContentUriResolver;
import app.util.PreferenceStore;
import app.util.ScreenUtils;
import app.util.StringUtils2;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.upload.CosAccessInfoLoader;
import app.upload.UploadListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import questionui.EventReporter;

import org.greenrobot.eventbus.EventBus;

import event.FloatSearchEvent;

import http.HttpClient;

/**
 * 悬浮窗中的截图裁剪视图：裁剪后上传图片并发起搜题
 */
public class FloatSearchCropView implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {

    private String imagePath;
    private final Context context;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View cropView;
    /**
     * Two worker threads. The paper search and the crop-and-search path run here so the upload and
     * detection work stays off the UI thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Main-looper handler. Only postSearchRequest delivers results through it; the other result
     * paths post to callbackHandler instead.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private CropImageView cropImageView;
    private CropOptions cropOptions;
    /**
     * A new instance is created for each crop in showResultView and cleared by releaseResultView.
     * Background results therefore check it for null before touching it.
     */
    private FloatSearchResultView resultView;
    private EventBus eventBus;
    private N8Singleton searchSingleton;
    private ReactInstanceManager reactHost;
    /**
     * Handler supplied by the caller. Most view updates that finish on network or worker threads
     * are posted through it.
     */
    private Handler callbackHandler;

    private LuceneQuestionIndex localStore;
    private List<PaperItem> paperItems;
    /**
     * Local search is chosen only when this is true and paperItems is non-null; otherwise
     * showResultView goes to the server search.
     */
    private boolean paperMode;

    /**
     * Only gathers collaborators; no window is created until showCropView. reactHost stays null
     * when MainApplication has no instance yet.
     */
    public FloatSearchCropView(Context context, EventBus eventBus, Handler callbackHandler,
                               List<PaperItem> paperItems,
                               boolean paperMode) {
        this.context = context;
        this.eventBus = eventBus;
        searchSingleton = N8Singleton.getInstance(context);

        MainApplication mainApplication = MainApplication.getInstance();
        if (mainApplication != null) {
            reactHost = mainApplication.getReactNativeHost().getReactInstanceManager();
        }
        // 获取系统 WindowManager 服务
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.callbackHandler = callbackHandler;
        this.localStore = LuceneQuestionIndex.getInstance(context.getApplicationContext());

        this.paperItems = paperItems;
        this.paperMode = paperMode;

    }

    /**
     * 用图片尺寸、图片地址、裁剪框位置以及检测到的题目框构造搜题请求 JSON
     */
    @NonNull
    private JSONObject buildSearchJson(double sourceWidth, double sourceHeight, String cosUrl, double userLeft, double userTop, double userRight, double userBottom) {
        // Callers pass the crop's center and size in the user* slots, so userBox is [centerX,
        // centerY, width, height] in view pixels. For example, crop points 100,200, 500,200,
        // 500,400, 100,400 give [300, 300, 400, 200]. A JSON error is only printed and leaves the
        // object partly filled.
        JSONObject json = new JSONObject();
        // 构造要返回的 JSON 对象
        try {
            json.put("type", 5); // 固定值
            json.put("rotate", 0);
            json.put("from", "xfandroid"); // 固定值
            json.put("sourceHeight", sourceHeight);
            json.put("sourceWidth", sourceWidth);
            json.put("url", cosUrl);

            JSONArray userBoxJson = new JSONArray();
            userBoxJson.put(userLeft);
            userBoxJson.put(userTop);
            userBoxJson.put(userRight);
            userBoxJson.put(userBottom);
            json.put("userBox", userBoxJson);

            // 用户是否手动移动过裁剪框
            json.put("isMove", cropImageView.getFingerMoveFlag());

            // detectedBoxes comes from the latest detectQuestions call: every "question" box,
            // including those too small for the crop, followed by every "question_stem" box. Here
            // yBox.width and yBox.height carry the crop's view width and height.
            if (!detectedBoxes.isEmpty()) {
                JSONObject yBox = new JSONObject();
                JSONArray nBoxes = new JSONArray();

                for (TextBlock block : detectedBoxes) {
                    nBoxes.put(buildBoxJson(block));
                }
                yBox.put("position", nBoxes);
                yBox.put("width", userRight);
                yBox.put("height", userBottom);
                json.put("yBox", yBox);
            } else {
                // When no boxes were detected, the request simply omits yBox.
                System.out.println("\u6ca1\u6709\u68c0\u6d4b\u5230\u7ed3\u679c");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The arguments are swapped so that a descending sort follows: for confidences 0.9 and 0.6,
     * Float.compare(0.6, 0.9) is negative, so 0.9 comes first.
     */
    private static int compareConfidence(TextBlock t1, TextBlock t2) {
        return Float.compare(t2.confidence, t1.confidence);
    }

    /*
     * 检测题目框；check 为 true 时只保留宽高都不小于 35dp 的框，结果按置信度从高到低排序
     */
    private ArrayList<TextBlock> detectQuestions(String imagePath, boolean check) {
        ArrayList<TextBlock> result = new ArrayList<>();

        try {
            TextBlock stemBox;
            // The list is cleared before the file checks, so an early return for a missing or
            // undecodable file also leaves no stale boxes for buildSearchJson.
            detectedBoxes.clear();
            File file = new File(imagePath);
            if (!file.exists()) return result;
            Bitmap inputBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (inputBitmap == null) return result;
            // The detector works on a 640x640 letterboxed NV21 frame. Its boxes are therefore
            // mapped back from 640x640 to the decoded bitmap's width and height before use.
            Bitmap letterboxBitmap = BitmapUtils.letterboxTo640(inputBitmap);
            byte[] nv21Data = BitmapUtils.bitmapToNv21(letterboxBitmap);
            NResult[] detections = null;
            try {
                // A detector exception leaves detections null, so the method returns an empty list
                // instead of failing.
                detections = searchSingleton.detect(
                        nv21Data, letterboxBitmap.getWidth(),
                        letterboxBitmap.getHeight(), 0, BitmapUtils.readExifRotation(imagePath));
            } catch (Exception e) {
                // 自定义收集点
                Sentry.captureException(e, FloatSearchCropView::tagSentryScope);
            }

            // 先识别整体的 question
            if (detections != null) {
                // First pass over "question" labels. Every one is recorded in detectedBoxes, but
                // when check is true only boxes passing isLargeEnough are returned.
                for (NResult res : detections) {
                    if (res.label.equals("question")) {
                        float[] mappedLeft = BitmapUtils.mapPointToBitmap(res.left, res.top,
                                640f, 640f, inputBitmap.getWidth(), inputBitmap.getHeight());
                        float[] mappedRight = BitmapUtils.mapPointToBitmap(res.right, res.bottom,
                                640f, 640f, inputBitmap.getWidth(), inputBitmap.getHeight());

                        float right = mappedRight[0];
                        float bottom = mappedRight[1];

                        TextBlock block = new TextBlock(res.label, res.confidence, new RectF(mappedLeft[0], mappedLeft[1], right, bottom));
                        detectedBoxes.add(block);
                        if (!check) {
                            result.add(block);
                        } else {
                            if (isLargeEnough(mappedLeft[1], bottom, mappedLeft[0], right)) {
                                result.add(block);
                            }
                        }
                    }
                }
                // 没有可用的 question 时，再用 question_stem
                if (result.isEmpty()) {
                    // Fallback pass that runs only when no "question" box qualified. The stem
                    // blocks built here go into the result only; the pass below records them.
                    for (NResult res : detections) {
                        if (res.label.equals("question_stem")) {
                            float[] mappedLeft = BitmapUtils.mapPointToBitmap(res.left, res.top,
                                    640f, 640f, inputBitmap.getWidth(), inputBitmap.getHeight());
                            float[] mappedRight = BitmapUtils.mapPointToBitmap(res.right, res.bottom,
                                    640f, 640f, inputBitmap.getWidth(), inputBitmap.getHeight());
                            float right = mappedRight[0];
                            float bottom = mappedRight[1];
                            if (!check) {
                                result.add(new TextBlock(res.label, res.confidence, new RectF(mappedLeft[0], mappedLeft[1], right, bottom)));
                            } else {
                                if (isLargeEnough(mappedLeft[1], bottom, mappedLeft[0], right)) {
                                    result.add(new TextBlock(res.label, res.confidence, new RectF(mappedLeft[0], mappedLeft[1], right, bottom)));
                                }
                            }

                        }
                    }
                }

                // Adds every "question_stem" box to detectedBoxes, whatever its size and whether
                // or not the fallback used it. stemBox ends up holding only the last one.
                for (NResult res : detections) {
                    if (res.label.equals("question_stem")) {
                        float[] mappedLeft = BitmapUtils.mapPointToBitmap(res.left, res.top,
                                640f, 640f, inputBitmap.getWidth(), inputBitmap.getHeight());
                        float[] mappedRight = BitmapUtils.mapPointToBitmap(res.right, res.bottom,
                                640f, 640f, inputBitmap.getWidth(), inputBitmap.getHeight());
                        float right = mappedRight[0];
                        float bottom = mappedRight[1];
                        stemBox = new TextBlock(res.label, res.confidence, new RectF(mappedLeft[0], mappedLeft[1], right, bottom));
                        detectedBoxes.add(stemBox);
                    }
                }
            }
            // 按置信度从高到低排序
            result.sort((o1, o2) -> compareConfidence(o1, o2));
        } catch (Exception e) {
            // Any other failure is only printed and returns what was collected so far; if it
            // happens before the sort, that list is unsorted.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Callers run on OkHttp or worker threads, so hiding the loading is posted to callbackHandler.
     */
    private void postHideResult() {
        callbackHandler.post(() -> hideResultView());
    }

    private boolean isLargeEnough(float y1, float y2, float x1, float x2) {
        // Both the height and the width must reach 35dp in pixels. If dpToPx gives 105 for 35dp, a
        // 104-pixel side is rejected and a 105-pixel side passes, because the checks use a strict
        // less-than.
        return !(y2 - y1 < ScreenUtils.dpToPx(context, 35f))
                && !(x2 - x1 < ScreenUtils.dpToPx(context, 35f));
    }

    /**
     * 刚显示时的图片裁剪初始参数
     */
    private void applyInitialCrop() {
        // Runs detection synchronously on the caller's thread. The first entry of the sorted list
        // is the most confident box, and its float edges are truncated to ints for the Rect.
        // Storing it only in cropOptions means it is applied later, in onSetImageUriComplete.
        String path = imagePath;
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        List<TextBlock> detected = detectQuestions(path, true);
        if (!detected.isEmpty()) {
            TextBlock best = detected.get(0);
            cropOptions.initialCropWindowRect = new Rect((int) best.box.left, (int) best.box.top, (int) best.box.right, (int) best.box.bottom);
        } else {
            // The default middle-of-screen rect set by showCropView stays in place.
            Log.e("NSearch", "\u6ca1\u6709\u68c0\u6d4b\u5230\u7ed3\u679c");
        }
    }

    private void openOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void tagSentryScope(IScope scope) {
        // A fixed fingerprint makes Sentry group all detector failures from this view into one
        // issue.
        scope.setTag("feature", "FloatSearchCrop");
        scope.setFingerprint(Collections.singletonList("n-detect"));
    }

    private void hideResultView() {
        if (resultView != null) {
            resultView.hideLoading();
        }
    }

    private void searchImageFile(Uri uri) {
        // In paper mode, the cropped image is OCR'd and the recognized text is searched in the
        // local store. Without a cropped image (the screenshot failed to load) there is no text.
        if (uri == null) {
            callbackHandler.post(() -> dismissResult());
            return;
        }
        // Decodes the cropped file and hands the recognized text to searchText.
        OcrHelper.recognize(BitmapUtils.loadFromUri(uri.toString()), s -> searchText(s));
    }

    private void cropFromTask(Uri uri) {
        // Reached from showAndCrop, which always runs the server crop-and-search, even in paper
        // mode.
        cropAndSearch(uri);
    }

    private void showAndCrop(Uri uri) {
        // showAndCrop is the action handed to each FloatSearchResultView; it shows the loading
        // again and repeats the server search on the executor.
        resultView.showLoading();
        executor.execute(() -> cropFromTask(uri));
    }

    private void cropAndSearchGlobal(Uri uri) {
        // Global (non-paper) path from showResultView; cropAndSearch does not read the uri.
        cropAndSearch(uri);
    }

    private void dismissResult() {
        // A new capture may have released the result view while the search ran.
        if (resultView == null) {
            return;
        }
        // Clears the loading and shows the empty state, used when there is nothing to search.
        resultView.hideLoading();
        resultView.showEmpty();
    }

    /**
     * 批量搜索结果
     */
    private void handleSearchResults(List<QuestionItem> searchResults) {
        // Runs on callbackHandler. Null entries are skipped. Options and answers are stored as
        // Gson JSON strings, or "" when absent, and each item gets itemType 0 and needVip false.
        List<FloatResultTiResult> results = new ArrayList<>();
        int paperListSize = 0;
        if (searchResults != null && !searchResults.isEmpty()) {
            Gson gson = new Gson();
            for (int i = 0; i < searchResults.size(); i++) {
                if (searchResults.get(i) != null) {
                    FloatResultTiResult item = new FloatResultTiResult();
                    item.setQuestion(searchResults.get(i).getQuestion());
                    List<OptionItem> options = searchResults.get(i).getOptions();
                    if (options != null) {
                        item.setOptions(gson.toJson(options));
                    } else {
                        item.setOptions("");
                    }
                    AnswerItem answers = searchResults.get(i).getAnswers();
                    if (answers != null) {
                        item.setAnswer(gson.toJson(answers));
                    } else {
                        item.setAnswer("");
                    }
                    item.setTid(searchResults.get(i).getTid());
                    item.setType(searchResults.get(i).getType());
                    item.setItemType(0);
                    item.setTypeStr(searchResults.get(i).getTypeStr());
                    item.setNeedVip(false);
                    String solution = searchResults.get(i).getSolution();
                    item.setSolution(solution != null ? solution : "");
                    item.setPaperId(searchResults.get(i).getPaperId());
                    item.setPaperName(searchResults.get(i).getPaperName());
                    results.add(item);
                }
            }
            // Reporting happens once per non-empty batch, both as an EventBus event and through
            // EventReporter. A null or empty batch still clears the loading and hands an empty
            // list to the view.
            reportFloatSearch();
            // 事件上报
            EventReporter.report(SearchType.FLOAT_SEARCH.getCode());
        }
        // As in dismissResult, the result view is gone once a new capture released it.
        if (resultView == null) {
            return;
        }
        resultView.hideLoading();
        // 如果 paperItems 本身就是空的，那么设置大小为0
        paperListSize = paperItems != null ? paperItems.size() : 0;
        resultView.setLocalResults(results, paperListSize);
    }

    private void postSearchResults(List<QuestionItem> results) {
        // The index callback may arrive off the UI thread, and handleSearchResults touches views,
        // so it is posted.
        callbackHandler.post(() -> handleSearchResults(results));
    }

    private void searchText(String text) {
        // Empty OCR text shows the empty state instead of querying the index.
        if (text.isEmpty()) {
            callbackHandler.post(() -> dismissResult());
            return;
        }
        // 去本地题库搜索
        localStore.searchRanked(paperItems, text, 3, tis -> postSearchResults(tis));
    }

    private void onCloseClicked(View v) {
        // Removes only the crop overlay; any existing result view is left as it is.
        removeCropView();

    }

    private void onTakeCropClicked(View v) {
        takeCrop();

    }

    private void onRotateClicked(View v) {
        // Each tap turns the image another 90 degrees.
        cropImageView.rotateImage(90);

    }

    /**
     * COS 上传失败时，改用接口上传图片，上传成功后再搜题
     */
    private void uploadAndSearch(String url, String remotePath, String fileName, double imageWidth, double imageHeight,
                                 float centerX, float centerY, double uiWidth, double uiHeight) {
        // Here url is the local file path that uploadToCos tried. It is resolved to a real path,
        // and the method returns at once if that yields null.
        String localPath =
                ContentUriResolver.INSTANCE.resolveRealPath(context, Uri.parse(url)
                );
        if (localPath == null) return;
        File oldFile = new File(localPath);
        // Uploads to the same key, remotePath plus fileName, that the COS attempt used, so the
        // later search points at the same remote name.
        HttpClient.uploadFile(oldFile, remotePath + fileName, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                postHideResult();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // 处理响应结果
                String responseBody = response.body().string();
                Gson gson = new Gson();
                ApiResponse result = gson.fromJson(responseBody, ApiResponse.class);
                // The search starts only when state is "ok" and data is the boolean true. Any
                // other reply skips it, and the loading is hidden below in either case.
                if (result != null && result.getState().equals("ok")) {
                    // data is checked to be a boolean primitive before getAsBoolean, so a
                    // non-boolean payload never reaches the conversion.
                    JsonElement dataElement = result.getData(); // 此时 data 是 JsonElement 类型
                    if (dataElement != null && dataElement.isJsonPrimitive() &&
                            dataElement.getAsJsonPrimitive().isBoolean()) {
                        // 确保是 boolean 类型，直接转为 boolean
                        boolean dataValue = dataElement.getAsBoolean();
                        if (dataValue) {
                            searchWithInfo(imageWidth, imageHeight, remotePath + fileName, centerX, centerY, uiWidth, uiHeight, new FloatResultCallback() {
                                @Override
                                public void onResult(FloatResultData result) {
                                    callbackHandler.post(() -> {
                                        if (resultView != null) {
                                            resultView.hideLoading();
                                            resultView.setGlobalResults(result);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                postHideResult();
            }
        });
    }

    private void searchQuestion(double imageWidth, double imageHeight, String cosUrl, double userLeft,
                                double userTop, double userRight, double userBottom, FloatResultCallback callback) {
        String apiUrl = "https://api3.melririx.com/searchV3/question";
        // Builds the request from the current crop state and posts it to the fixed search
        // endpoint.
        JSONObject json = buildSearchJson(imageWidth, imageHeight, cosUrl, userLeft, userTop,
                userRight, userBottom);
        postSearchRequest(json, apiUrl, callback);
    }

    /**
     * 将搜题请求 JSON 提交到服务器，结果在主线程回调
     */
    private void postSearchRequest(JSONObject json, String url, FloatResultCallback callback) {
        // OkHttp calls back on a background thread, so the parsed result is posted to mainHandler.
        // The callback may receive null when data is missing or is not an object.
        HttpClient.post(url, RequestBody.create(json.toString(),
                MediaType.parse("application/json; charset=utf-8")), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure hides the loading and never calls the callback.
                postHideResult();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only a 2xx reply with a parsed body reaches the callback; other statuses and
                // network failures only hide the loading.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    System.out.println("searchQuestion success:" + body);

                    Gson gson = new Gson();
                    ApiResponse result = gson.fromJson(body, ApiResponse.class);
                    // If Gson yields null (for example, an empty body), nothing is posted.
                    if (result != null) {
                        result.getState();
                        result.getMessage();
                        result.getCode();
                        JsonElement dataElement = result.getData();
                        mainHandler.post(() -> {
                            // Counted for every parsed reply, including one whose data is null.
                            reportFloatSearch();
                            // data 不为空时才解析
                            if (dataElement != null && !dataElement.toString().equals("null")) {
                                // 只有 JsonObject 才能解析成 FloatResultData
                                if (dataElement.isJsonObject()) {
                                    FloatResultData globalResult =
                                            gson.fromJson(dataElement, FloatResultData.class);
                                    callback.onResult(globalResult);
                                } else {
                                    Log.d("ApiResponse", "Data is not an object");
                                    callback.onResult(null);
                                }
                            } else {
                                callback.onResult(null);
                            }

                        });
                    }
                } else {
                    // 处理请求失败的情况
                    Log.e("NSearch", "request error");
                    postHideResult();
                }
            }
        });
    }

    private void showResultView(Uri uri, Exception cropException, int cropMode) {
        // The crop overlay goes first, then a fresh result view is created for this crop. Its
        // click action re-runs the server search through showAndCrop.
        removeCropView();
        resultView = new FloatSearchResultView(context, paperMode, () -> showAndCrop(uri));
        // Paper search needs paperItems. With a null uri (the image failed to load) it ends in the
        // empty state, while the global path ignores the uri.
        if (paperMode && paperItems != null) {
            resultView.showLoading();
            executor.execute(() -> searchImageFile(uri));
        } else {
            resultView.showLoading();
            executor.execute(() -> cropAndSearchGlobal(uri));
        }
    }

    private void reportFloatSearch() {
        // Posts a new FloatSearchEvent on the injected bus for each search reported.
        FloatSearchEvent event = new FloatSearchEvent();
        eventBus.post(event);
    }

    /**
     * Uploads the original screenshot at imagePath, not the cropped file at uri. The crop region
     * reaches the server only as the center and size sent in userBox. When the whole-image rect is
     * null (the screenshot failed to load), only the loading is hidden.
     */
    private void cropAndSearch(Uri uri) {
        // The crop points are four x,y corner pairs. The center is their average, and the size is
        // the first corner to the second corner along x and the first to the third along y. For
        // 100,200, 500,200, 500,400, 100,400 that gives center (300, 300) with width 400 and
        // height 200.
        float[] points = cropImageView.getCropPoints();
        float centerX = (points[0] + points[2] + points[4] + points[6]) / 4f;
        float centerY = (points[1] + points[3] + points[5] + points[7]) / 4f;
        Rect imageRect = cropImageView.getWholeImageRect();
        if (imageRect != null) {
            double uiWidth = points[2] - points[0];
            double uiHeight = points[5] - points[1];
            // The image size is read from the right and bottom edges of the whole-image rect.
            double imageWidth = imageRect.right;
            double imageHeight = imageRect.bottom;

            // 缓存的 COS 路径为空时先获取访问信息
            String globalCosUrl = PreferenceStore.getInstance("CosInfo").getString("path", "");
            if (StringUtils2.isEmpty(globalCosUrl)) {
                CosAccessInfoLoader.fetchAccessInfo(new AccessInfoCallback() {
                    @Override
                    public void onSuccess(TencentAccessInfo result) {
                        CosAccessInfoLoader.saveAccessInfo(result);
                        String cosUrlFromCos = result.getPath();
                        uploadToCos(cosUrlFromCos, imageWidth, imageHeight, centerX, centerY,
                                uiWidth, uiHeight, true);
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed fetch just hides the loading; no upload or search is attempted.
                        callbackHandler.post(() -> {
                            if (resultView != null) {
                                resultView.hideLoading();
                            }
                        });
                    }
                });
            } else {
                uploadToCos(globalCosUrl, imageWidth, imageHeight, centerX, centerY, uiWidth,
                        uiHeight, false);
            }
        } else {
            // A null whole-image rect means no image is loaded, so the loading is hidden instead
            // of searching.
            postHideResult();
        }
    }

    /**
     * 上传图片到 COS，成功后搜题，失败时改用接口上传
     */
    private void uploadToCos(String remotePath, double imageWidth, double imageHeight,
                             float centerX, float centerY,
                             double uiWidth, double uiHeight, boolean firstUpload) {
        String remoteFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        String tmpImagePath = imagePath;
        if (tmpImagePath.startsWith("file://")) {
            tmpImagePath = tmpImagePath.substring(7);
        }
        CosUploader uploader = new CosUploader(context, firstUpload);
        String finalTmpImagePath = tmpImagePath;
        uploader.upload(tmpImagePath, remotePath + remoteFileName, new UploadListener() {
            @Override
            public void onSuccess(String remotePath, CosXmlResult result) {
                System.out.println("cos(FloatSearchCrop)\u6210\u529f\u56de\u8c03\u4e0a\u4f20\u7ed3\u679c\uff1a" + result.accessUrl);
                // 上传成功直接去搜索
                searchWithInfo(imageWidth, imageHeight, remotePath, centerX, centerY,
                        uiWidth, uiHeight, new FloatResultCallback() {
                            @Override
                            public void onResult(FloatResultData result) {
                                callbackHandler.post(() -> {
                                    if (resultView != null) {
                                        resultView.hideLoading();
                                        resultView.setGlobalResults(result);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onError(Exception e) {
                System.out.println("cos(FloatSearchCrop)\u8d70\u4e86onError" + e.getMessage());
                // On a COS failure the file is uploaded over HTTP under the same remote path and
                // name, and searched from there.
                uploadAndSearch(finalTmpImagePath, remotePath, remoteFileName, imageWidth, imageHeight,
                        centerX, centerY, uiWidth, uiHeight);
            }
        });
    }

    /**
     * 根据上传后的图片地址发起搜题
     */
    private void searchWithInfo(double imageWidth, double imageHeight, String cosUrl,
                                double centerX, double centerY, double uiWidth, double uiHeight,
                                FloatResultCallback searchResultCallback) {
        // The center and size are passed on in the userLeft, userTop, userRight and userBottom
        // slots of searchQuestion.
        searchQuestion(imageWidth, imageHeight, cosUrl, centerX, centerY, uiWidth, uiHeight,
                searchResultCallback);
    }

    /**
     * 最近一次检测到的所有题目框
     */
    private ArrayList<TextBlock> detectedBoxes = new ArrayList<>();

    @NonNull
    private static JSONObject buildBoxJson(TextBlock block) throws JSONException {
        JSONObject jo = new JSONObject();

        // Converts the edges to [centerX, centerY, width, height]. For example, left 100, top 50,
        // right 300, bottom 150 becomes [200, 100, 200, 100].
        JSONArray box = new JSONArray();

        float centerX = (block.box.left + block.box.right) / 2;
        float centerY = (block.box.top + block.box.bottom) / 2;

        box.put(centerX);
        box.put(centerY);
        box.put(block.box.right - block.box.left);
        box.put(block.box.bottom - block.box.top);
        jo.put("box", box);
        jo.put("confidence", block.confidence);
        jo.put("name", block.name);
        return jo;
    }

    /**
     * Uses the configured output uri unless it is null or Uri.EMPTY. Otherwise it creates a temp
     * file in the cache dir: ".jpg" for JPEG, ".png" for PNG, and ".webp" for anything else. A
     * file-creation failure becomes an unchecked exception thrown out of takeCrop.
     */
    protected Uri createOutputUri() {
        Uri outputUri = cropOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                String ext =
                        cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG
                                ? ".jpg"
                                : (cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp");
                outputUri =
                        Uri.fromFile(
                                File.createTempFile("cropped", ext, context.getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    public void removeCropView() {
        // Acts only while the view is attached, and clears cropView afterwards, so a second call
        // does nothing.
        if (cropView != null && cropView.getParent() != null) {
            windowManager.removeView(cropView);
            cropView = null;
        }
    }

    /** Keeps the VIP state for the analysis views that the result panel builds. */
    public void updateVipState(int vipState) {
        // Stored under "UserInfo" with the key "vipState".
        PreferenceStore.getInstance("UserInfo").putInt("vipState", vipState);
    }

    public void releaseResultView() {
        // Dismisses the view and drops the reference. Pending background results then skip their
        // view updates through their null checks.
        if (resultView != null) {
            resultView.dismiss();
            resultView = null;
        }
    }

    public void showCropView(String imagePath) {
        // 检查权限
        if (!Settings.canDrawOverlays(context)) {
            // Without overlay permission, the method opens the settings screen and returns; the
            // caller has to call it again once permission is granted.
            openOverlayPermission();
            return;
        }
        // A previous overlay is removed before a new one is inflated, so at most one crop window
        // is attached.
        if (cropView != null && cropView.getParent() != null) {
            windowManager.removeView(cropView);
        }
        // 窗口参数
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cropView = inflater.inflate(R.layout.image_crop_float, null);
        // Full-screen overlay window. FLAG_NOT_FOCUSABLE keeps it from taking key input focus.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = 0;
        windowManager.addView(cropView, layoutParams);

        // 常规图片裁剪
        cropImageView = cropView.findViewById(R.id.cropImageView);
        Uri uri = Uri.fromFile(new File(imagePath));
        // imagePath must be set before applyInitialCrop, which reads it. The image loads
        // asynchronously, so the crop rect is applied in onSetImageUriComplete.
        this.imagePath = imagePath;
        cropImageView.setImageUriAsync(uri);
        cropOptions = new CropOptions();
        cropOptions.outputCompressFormat = Bitmap.CompressFormat.JPEG;
        cropOptions.showProgressBar = false;
        // Default rect: 30dp side margins and 160dp tall, centered vertically. With a 1080x2400
        // screen where dpToPx gives 90 for 30dp and 240 for 80dp, this is Rect(90, 960, 990,
        // 1440). applyInitialCrop then runs detection synchronously and may replace it.
        cropOptions.initialCropWindowRect = new Rect(ScreenUtils.dpToPx(context, 30f),
                ScreenUtils.getScreenHeight(context) / 2 - ScreenUtils.dpToPx(context, 80f),
                ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 30f),
                ScreenUtils.getScreenHeight(context) / 2 + ScreenUtils.dpToPx(context, 80f));
        // 默认选框为屏幕中间区域，检测到题目时改用检测结果
        applyInitialCrop();

        ImageView btnCancel = cropView.findViewById(R.id.iv_btn_close);
        ImageView btnTakeCrop = cropView.findViewById(R.id.iv_take_crop);
        ImageView btnRotate = cropView.findViewById(R.id.iv_btn_rotate);
        btnCancel.setOnClickListener(this::onCloseClicked);
        btnTakeCrop.setOnClickListener(this::onTakeCropClicked);
        btnRotate.setOnClickListener(this::onRotateClicked);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // On success, applies the detected or default rect and any rotation above -1. A load error
        // skips cropping and goes straight to the result view with a null uri.
        if (error == null) {
            if (cropOptions.initialCropWindowRect != null) {
                cropImageView.setCropRect(cropOptions.initialCropWindowRect);
            }
            if (cropOptions.initialRotation > -1) {
                cropImageView.setRotatedDegrees(cropOptions.initialRotation);
            }
        } else {
            // Handle load error
            showResultView(null, error, 1);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult cropResult) {
        // Called once saveCroppedImageAsync finishes; the saved uri, or null on error, goes to
        // showResultView.
        showResultView(cropResult.getUri(), cropResult.getError(), cropResult.getCropMode());
    }

    protected void takeCrop() {
        // With noOutputImage set, nothing is saved and the result view opens at once with a null
        // uri. Otherwise the result arrives later through onCropImageComplete.
        if (cropOptions.noOutputImage) {
            showResultView(null, null, 1);
        } else {
            Uri outputUri = createOutputUri();
            cropImageView.saveCroppedImageAsync(
                    outputUri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality,
                    cropOptions.outputRequestWidth, cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions);
        }
    }

}
