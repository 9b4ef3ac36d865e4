/*
 * Runs a foreground screen-reading search. A projection grant passed in the start intent drives a
 * ScreenCapturer, and frames are recognized either by a FrameRecognizer on its own thread or on
 * demand from the latest captured frame. Each image goes through question detection, OCR and a
 * ranked index search before matches appear in a ScreenReadingView. onCreate must go first, since
 * it starts the foreground notification and registers for events before onStartCommand builds the
 * projection. Recognition falls back to OCR of the whole image whenever detection finds no
 * question box, the box yields no text, or its text finds no match.
 */
package com.melririx.app.questionbank.screenreading;

import questionui.EventReporter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.UiThreadUtil;
import com.melririx.app.MainActivity;
import com.melririx.app.R;
import com.melririx.app.floatwindow.LatestFrameHolder;
import com.melririx.app.floatwindow.FrameRecognizer;
import com.melririx.app.floatwindow.ScreenCapturer;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.OcrHelper;
import com.melririx.app.questionbank.nsearch.SearchType;

import app.util.BitmapUtils;
import app.util.StringUtils2;

import io.sentry.IScope;
import io.sentry.Sentry;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.SearchStartEvent;

/**
 * Foreground service that captures the screen through MediaProjection, finds a question region,
 * reads it with OCR, searches the given papers and shows the matches in a ScreenReadingView. It
 * stops itself when a SearchStartEvent is posted.
 */
public class ScreenReadingCaptureService extends Service {
  /**
   * Channel id shared by the channel created and the notification built in
   * startForegroundNotification; both must use the same string.
   */
  private final String channelId = "sst_screen_reading_search";

  /**
   * Static, so it reflects whether any instance is between onCreate and onDestroy;
   * onHideScreenReading checks it before stopping the service.
   */
  private static boolean running = false;

  /**
   * Height in pixels read from the start intent, 0 if absent; cropStatusBar skips cropping when it
   * is 0.
   */
  private int statusBarHeight;
  private ScreenCapturer screenCapture;
  private ScreenReadingView readingView;

  private static MediaProjection mediaProjection;
  private MediaProjectionManager projectionManager;

  private EventBus eventBus;
  private Handler handler;
  private FrameRecognizer recognizer;
  private N8Singleton detector;
  private LuceneQuestionIndex searchClient;
  /**
   * Papers to search, from the start intent's paperIds extra; may be null, in which case the view
   * is told there are 0 papers.
   */
  private List<PaperItem> paperItems;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // The foreground start happens before onStartCommand, because Android 10 and later require a
    // running media-projection foreground service when startProjection calls getMediaProjection.
    startForegroundNotification();

    // Created in onCreate, which runs on the main thread, so the delayed resumeCapture posted by
    // hideAndRecapture runs on the main looper.
    handler = new Handler();
    detector = N8Singleton.getInstance(this);

    eventBus = EventBus.getDefault();
    // Pairs with the unregister in onDestroy; without it SearchStartEvent never reaches
    // onHideScreenReading.
    eventBus.register(this);

    running = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHideScreenReading(SearchStartEvent event) {
    if (screenCapture != null) {
      screenCapture.stopCapture();
    }

    if (readingView != null) {
      readingView.hideSearchView();
    }

    // Capture and view are released either way, but the service is only stopped while the running
    // flag set in onCreate is still true.
    if (running) {
      stopForeground(true);
      stopSelf();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    startProjection(intent);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (screenCapture != null) {
      screenCapture.stopCapture();
    }
    if (eventBus != null) {
      eventBus.unregister(this);
    }

    if (recognizer != null) {
      recognizer.stop();
    }

    running = false;
  }

  private void startProjection(Intent intent) {
    // super returns the default sticky mode, so after the process is killed the system may restart
    // the service with a null intent; this guard then leaves capture unstarted.
    if (intent == null) return;
    // 初始化投屏所需的环境
    int resultCode = intent.getIntExtra("resultCode", -1);
    Intent data = intent.getParcelableExtra("data");
    paperItems = intent.getParcelableArrayListExtra("paperIds");
    this.statusBarHeight = intent.getIntExtra("statusBarHeight", 0);

    searchClient = LuceneQuestionIndex.getInstance(getBaseContext());

    projectionManager =
        (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

    // resultCode defaults to -1 when missing; if no projection is produced, setup stops here with
    // no capturer, view or recognizer created.
    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
    if (mediaProjection == null) return;

    screenCapture =
        new ScreenCapturer(this, mediaProjection, statusBarHeight, "");
    // 创建一个 CropOverlayController
    CropOverlayController overlay =
        new CropOverlayController(
            getBaseContext(),
            detector,
            this::pauseCapture);
    final int total = paperItems != null ? paperItems.size() : 0;
    // 创建屏幕阅读视图
    readingView =
        new ScreenReadingView(
            this,
            total,
            () -> hideAndRecapture(overlay), // 隐藏阅读视图并重新捕获屏幕
            ScreenReadingCaptureService::doNothing,
            this::searchCurrentScreen // 搜索当前屏幕
            );
    readingView.showSearchView();
    // 开始捕获屏幕
    screenCapture.startCapture(true, readingView);
    // 创建一个 HandlerThread 用于识别屏幕捕获
    final HandlerThread thread = new HandlerThread("recognize-thread");
    thread.start();
    // Stops a recognizer left from an earlier start command so two never run at once; each start
    // command still creates a new HandlerThread.
    if (recognizer != null) recognizer.stop();
    recognizer =
        new FrameRecognizer(
            getBaseContext(),
            thread.getLooper(),
            statusBarHeight,
            readingView,
            this::searchCroppedBitmap); // 识别捕获的屏幕截图

    // 开启屏幕识别器
    recognizer.start();
  }

  /**
   * Runs when the view's search action fires: it takes the most recent frame held by
   * LatestFrameHolder, so nothing is captured here, and it does nothing if no frame exists or it
   * was recycled.
   */
  private void searchCurrentScreen() {
    // 从屏幕捕获中获取当前屏幕图像
    final var frame = LatestFrameHolder.getInstance().getFrame();
    final Bitmap capturedBitmap = frame == null ? null : frame.getBitmap();

    // 如果屏幕图像为空或者已经被回收，则直接返回
    if (capturedBitmap == null || capturedBitmap.isRecycled()) return;

    // 裁剪状态栏中的图像并进行识别
    recognizeScreen(cropStatusBar(capturedBitmap));
  }

  private void searchCroppedBitmap(final Bitmap bitmap) {
    // FrameRecognizer's cropOutSearchWindow has already cut the status bar off this bitmap
    BitmapUtils.saveAsJpeg(bitmap, new File(getCacheDir(), "croppedBitmap.jpg"));
    recognizeScreen(bitmap);
  }

  // 识别出的文字进行搜索
  private void searchRecognizedText(final String queryText) {
    if (StringUtils2.isEmpty(queryText)) {
      // 如果没有文本，显示无结果
      readingView.showEmpty();
    } else {
      readingView.setTitle(queryText);
      // Results come back through onSearchResults, which shows the empty state or the matches.
      searchClient.searchRanked(
          paperItems,
          queryText,
          3,
          this::onSearchResults);
    }
  }

  private void recognizeScreen(final Bitmap bitmap) {
    recognizeQuestion(bitmap, this::searchRecognizedText);
  }

  private Bitmap cropStatusBar(Bitmap bitmap) {
    // 裁去顶部状态栏及其下方 8 像素
    if (statusBarHeight == 0) return bitmap;
    final int heightToCrop = 8; // 像素值
    try {
      // Example: with statusBarHeight 80 on a 1080x2400 frame, rows 0 to 87 are dropped and a
      // 1080x2312 bitmap starting at row 88 is returned.
      return Bitmap.createBitmap(
          bitmap,
          0,
          statusBarHeight + heightToCrop,
          bitmap.getWidth(),
          bitmap.getHeight() - statusBarHeight - heightToCrop);
    } catch (Exception e) {
      // createBitmap throws when the frame is no taller than statusBarHeight + 8; the uncropped
      // bitmap is then used instead of failing the search.
      e.printStackTrace();
      return bitmap;
    }
  }

  private void recognizeQuestion(final Bitmap bitmap, final OnTextResultListener listener) {

    // 模型输入大小
    final int inputSize = 640;
    // A null bitmap ends recognition silently: the listener is never called, so the view keeps its
    // current state.
    if (bitmap == null) return;
    // The detector takes a 640x640 input, and detect reads the NV21 bytes built from it.
    final Bitmap resizedBitmap = BitmapUtils.letterboxTo640(bitmap);
    // 将bitmap转换为NV21字节数组
    final byte[] input = BitmapUtils.bitmapToNv21(resizedBitmap);

    NResult[] detected = null;
    try {
      detected = detector.detect(input, resizedBitmap.getWidth(), resizedBitmap.getHeight(), 0, 0);
    } catch (final Exception e) {
      // A detector failure is reported and then treated like no detections, so OCR of the whole
      // bitmap still runs.
      Sentry.captureException(e, ScreenReadingCaptureService::configureScope);
    }

    if (detected == null || detected.length <= 0) {
      OcrHelper.recognize(bitmap, listener::onTextResult);
    } else {
      NResult bestMatch = null;
      // Only strictly higher confidence replaces the best match, so among equal scores the first
      // question box wins.
      for (final NResult result : detected) {

        // 只取标签为 question 的结果
        if (!result.label.equals("question")) continue;

        if (bestMatch != null) {
          // 保留置信度最高的结果
          if (result.confidence > bestMatch.confidence) bestMatch = result;
        } else {
          bestMatch = result;
        }
      }
      if (bestMatch != null) {
        final float bitmapWidth = bitmap.getWidth();
        final float bitmapHeight = bitmap.getHeight();

        // 裁切题目
        final var left = bestMatch.left;
        final var top = bestMatch.top;
        final var right = bestMatch.right;
        final var bottom = bestMatch.bottom;
        // Detection boxes are coordinates in the inputSize x inputSize letterbox. They are
        // mapped back to the full bitmap before the region is cropped for OCR.
        final var cellLeft = BitmapUtils.mapPointToBitmap(left, top, inputSize, inputSize, bitmapWidth, bitmapHeight);
        // Both corners use the same mapping, giving top-left and bottom-right points in the
        // unscaled bitmap that cropAndRecognize cuts out.
        final var cellRight = BitmapUtils.mapPointToBitmap(
                right, bottom, inputSize, inputSize, bitmapWidth, bitmapHeight);

        // The full bitmap is carried along so the later fallbacks can OCR it without the crop.
        OcrHelper.cropAndRecognize(
            bitmap, cellLeft, cellRight, text -> onRecognizedText(bitmap, listener, text));
      } else {
        OcrHelper.recognize(bitmap, listener::onTextResult);
      }
    }
  }

  /**
   * Second stage after a question box was cropped: its text is searched directly here, and only if
   * that yields nothing does onQuestionsFound fall back to whole-image OCR.
   */
  private void onRecognizedText(
      final Bitmap bitmap, final OnTextResultListener listener, final String text) {
    if (StringUtils2.isEmpty(text)) {
      // 题目区域未识别出文字，改为识别整张图片
      OcrHelper.recognize(bitmap, listener::onTextResult);
    } else {
      readingView.setTitle(text);
      searchClient.searchRanked(
          paperItems,
          text,
          3,
          results -> onQuestionsFound(bitmap, listener, results));
    }
  }

  private void onQuestionsFound(
      final Bitmap bitmap, final OnTextResultListener listener, final List results) {

    // The fallback text goes to the listener, which for recognizeScreen is searchRecognizedText,
    // so a second search runs and an empty result there shows the empty state; there is no further
    // fallback.
    if (results == null || results.isEmpty()) {
      // 再次使用OCR，这次识别未裁剪的整张图片
      OcrHelper.recognize(bitmap, listener::onTextResult);
    } else {
      // 记录屏幕阅读搜索
      EventReporter.report(SearchType.SCREEN_READING_SEARCH.getCode());
      // The view is updated through the UI thread, since the thread of this callback is set by
      // searchRanked.
      UiThreadUtil.runOnUiThread(() -> showResultsOnUi(results));
    }
  }

  /**
   * Tags detector exceptions with the feature name and a fixed fingerprint so Sentry groups all of
   * them into one issue.
   */
  private static void configureScope(IScope scope) {
    scope.setTag("feature", "SRCaptureService");
    scope.setFingerprint(Collections.singletonList("n-detect"));
  }

  /**
   * The null check covers results arriving when startProjection never created the view.
   */
  private void showResultsOnUi(final List results) {
    if (readingView != null) readingView.showResults(results);
  }

  private void showResults(final List results) {
    if (readingView != null) readingView.showResults(results);
  }

  private void onSearchResults(final List results) {
    if (results == null || results.isEmpty()) {
      readingView.showEmpty();
    } else {
      // 记录屏幕阅读搜索
      EventReporter.report(SearchType.SCREEN_READING_SEARCH.getCode());
      UiThreadUtil.runOnUiThread(() -> showResults(results));
    }
  }

  private void startForegroundNotification() {

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    Intent nfIntent = new Intent(this, MainActivity.class);

    // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; UPDATE_CURRENT
    // refreshes an existing one with the same request code.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(
            this,
            123,
            nfIntent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationChannel channel =
        new NotificationChannel(channelId, "学习助手", NotificationManager.IMPORTANCE_LOW);
    channel.enableLights(true);
    channel.setLightColor(Color.RED);
    channel.setShowBadge(true);
    channel.setDescription("PowerStateService");
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    // Recreating an existing channel on a later onCreate only updates its name and description.
    notificationManager.createNotificationChannel(channel);

    Notification notification =
            new Notification.Builder(this, channelId)
            .setContentTitle("学习助手")
            .setContentText("一键搜索")
            .setContentIntent(pendingIntent)
      .setWhen(System.currentTimeMillis())
          .setSmallIcon(R.mipmap.ic_launcher)
          .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
          .build();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // Q and later require the media-projection foreground service type for a projecting
      // service.
      startForeground(1246, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    } else {
      startForeground(1246, notification);
    }
  }

  /**
   * Passed to CropOverlayController as its callback; it clears the capturer's single-shot and
   * frame-captured flags, and resumeCapture turns single-shot back on.
   */
  private void pauseCapture() {
    // 关闭屏幕捕获的单帧标记
    if (screenCapture != null) {
      screenCapture.setSingleShot(false);
      screenCapture.setFrameCaptured(false);
    }
  }

  private void resumeCapture(final CropOverlayController overlay) {

    // Single-shot is set before the frame check, so it stays on even when no frame is available
    // and the method returns early with the search view still hidden.
    screenCapture.setSingleShot(true);

    // 从捕获的图像中获取当前帧
    final var frame = LatestFrameHolder.getInstance().getFrame();
    final var capturedFrame = frame == null ? null : frame.getBitmap();

    if (capturedFrame == null || capturedFrame.isRecycled())
      return;

    // 裁剪状态栏
    final var croppedFrame = cropStatusBar(capturedFrame);

    readingView.showSearchView();

    // 识别屏幕上的文字 -> 搜索匹配的题目 -> 显示结果
    recognizeScreen(croppedFrame);

    // 展示裁剪后的图片
    overlay.show(croppedFrame, this::searchRecognizedText);
  }

  /**
   * Bound to the view's first callback with the overlay built in startProjection, so every
   * re-capture reuses that overlay.
   */
  private void hideAndRecapture(final CropOverlayController overlay) {
    readingView.hideSearchView();
    // 等待视图被隐藏
    handler.postDelayed(() -> resumeCapture(overlay), 300 /* ms */);
  }

  /**
   * Passed as the view's second callback, so that action has no effect in this service.
   */
  private static void doNothing() {
  }

}
