/*
 * Captures the screen through a MediaProjection and turns frames into saved image files. The
 * constructor starts a worker looper thread. startCapture then measures the real display and
 * creates an ImageReader with a virtual display feeding it. In single-shot mode it also attaches a
 * frame listener on a processing thread, which fills either LatestFrameHolder or latestBitmap.
 * requestCapture copies latestBitmap under bitmapLock; saveBitmapAndNotify writes the copy as JPEG
 * to the cache dir, compresses it with Luban and reports path and size to the callback. When the
 * projection stops, the stop callback releases the display and the next requestCapture posts
 * ProjectionStoppedEvent instead.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.melririx.app.questionbank.screenreading.ScreenReadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import org.greenrobot.eventbus.EventBus;
import event.ProjectionStoppedEvent;

public class ScreenCapturer {
    /**
     * Set while saveBitmapAndNotify runs and cleared in its finally block and by stopCapture; the
     * Luban compression can still be running after it clears.
     */
    boolean isBusy;
    private int resultCode = 0;
    private Context context;
    /**
     * Static: each constructor call replaces the projection used by every instance and by
     * stopProjection.
     */
    private static MediaProjection mediaProjection;
    private int densityDpi;
    private int screenWidth, screenHeight;
    private Display display;
    private String saveDir;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private HandlerThread processingThread;
    private Handler workerHandler, processingHandler;
    private final Object lock = new Object();
    /**
     * Read on the processing thread by processImage and set from outside through the setters,
     * hence volatile. This singleShot is the setter's value, separate from the startCapture
     * parameter of the same name.
     */
    private volatile boolean singleShot = false;
    private volatile boolean frameCaptured = false; // 用于确保只捕获一帧
    /**
     * Newest frame when no ScreenReadingView is given. Every access holds bitmapLock, so the
     * listener cannot recycle it while requestCapture copies it.
     */
    private Bitmap latestBitmap;
    private final Object bitmapLock = new Object();
    /**
     * Set by the stop callback; requestCapture reports it once through ProjectionStoppedEvent and
     * then clears it.
     */
    private boolean projectionStopped=false;

    public ScreenCapturer(Context context, MediaProjection mediaProjection, int resultCode, String saveDir) {
        this.mediaProjection = mediaProjection;
        this.context = context;
        this.resultCode = resultCode;
        isBusy = false;
        // workerHandler is assigned on this thread once it runs, so startCapture and stopCapture
        // depend on that having happened.
        new Thread(() -> {
            startLooperThread();
        }).start();

        // 仅在没有传入路径时使用默认路径
        if (TextUtils.isEmpty(saveDir)) {
            // Default directory is the cache dir plus /myScreenshots; startCapture creates it if
            // absent.
            File externalFilesDir = this.context.getCacheDir();
            Log.d("WOW", "externalFilesDir:" + externalFilesDir.getAbsolutePath());
            this.saveDir = externalFilesDir.getAbsolutePath() + "/myScreenshots";
        } else {
            this.saveDir = saveDir; // 使用传递进来的路径
        }
    }

    private synchronized void processImage(ImageReader imageReader) {
        Image image = null;

        try {
            // acquireLatestImage skips older queued frames. Closing the image in finally, also on
            // the early returns, frees the buffer so the reader, which holds at most two images,
            // can deliver more.
            image = imageReader.acquireLatestImage();
            if (image != null) {
                if (frameCaptured) {
                    // 如果已经捕获了一帧，则释放后面的图片
                    return; // 不再处理后续图片
                }

                // Continuous mode: every frame replaces the holder's frame.
                if (!singleShot) {
                    long timestamp = System.currentTimeMillis(); // 获取当前时间戳
                    Bitmap latestBitmapAvailable = ImageToBitmap.convert(image, Bitmap.Config.ARGB_8888);
                    LatestFrameHolder.getInstance().setFrame(latestBitmapAvailable, timestamp);
                    return;
                }

                // 仅捕获第一帧
                long timestamp = System.currentTimeMillis(); // 获取当前时间戳
                Bitmap latestBitmapAvailable = ImageToBitmap.convert(image, Bitmap.Config.ARGB_8888);
                LatestFrameHolder.getInstance().setFrame(latestBitmapAvailable, timestamp);
                // Later frames are dropped until setFrameCaptured(false) re-arms capture.
                frameCaptured = true; // 标记已经捕获了一帧
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (image != null) {
                image.close(); // 确保关闭这个Image
            }
        }
    }

    private void setupVirtualDisplay(boolean singleShot, ScreenReadingView screenReadingView) {

        if (imageReader == null) {
            // Created once and sized to the screen measured on the first startCapture; later calls
            // reuse it.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        }

        // 注册回调来检测 MediaProjection 的状态
        mediaProjection.registerCallback(new ProjectionStopCallback(), this.workerHandler);

        // 后端抓图模式时的缓存
        if (singleShot) {
            // Only in this mode is a frame listener attached; with singleShot false this method
            // sets none.
            if (processingThread == null) {
                processingThread = new HandlerThread("ImageProcessingThread");
                processingThread.start();
            }

            // Each call makes a new handler on the same processing thread.
            processingHandler = new Handler(processingThread.getLooper());
            imageReader.setOnImageAvailableListener(reader -> {
                // With a view, frames go to LatestFrameHolder via processImage; without one, each
                // frame replaces latestBitmap and the previous bitmap is recycled.
                if (screenReadingView != null) {
                    processImage(reader);
                } else {
                    synchronized (bitmapLock) {
                        Image image = reader.acquireLatestImage();
                        if (image != null) {
                            if (latestBitmap != null) {
                                latestBitmap.recycle(); // 释放旧的Bitmap
                                latestBitmap = null;
                            }
                            latestBitmap = ImageToBitmap.convert(image, Bitmap.Config.ARGB_8888);
                            image.close();
                        }
                    }
                }

            }, processingHandler);
        }

        if (virtualDisplay == null) {
            // Mirrors the screen into the reader's surface. A later startCapture recreates the
            // display only if the stop callback has cleared it.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShot", screenWidth, screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, workerHandler);
        }
    }

    private class ProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            // Hands the cleanup to the worker thread so it runs in order with the other work
            // posted there.
            workerHandler.post(() -> {
                handleProjectionStopped();
            });
        }

        private void handleProjectionStopped() {
            System.out.println("查找源头 被抢占了 right");
            // Seen by the next requestCapture, which then posts ProjectionStoppedEvent instead of
            // saving.
            projectionStopped = true;
            if (virtualDisplay != null) {
                // 释放虚拟显示
                virtualDisplay.release();
                virtualDisplay = null;
            }

            if (imageReader != null) {
                // 移除监听器
                imageReader.setOnImageAvailableListener(null, null);
            }
            mediaProjection.unregisterCallback(this);
        }
    }

    private void startLooperThread() {
        // Looper.loop blocks, so this must run on its own thread, as the constructor arranges.
        Looper.prepare();
        workerHandler = new Handler();
        Looper.loop(); // 开始消息循环
    }


    private static void stopProjection() {
        if (mediaProjection != null) {
            // Stopping the projection triggers the registered ProjectionStopCallback, which
            // releases the display.
            mediaProjection.stop();
        }
    }

    private File saveBitmapToCache(Bitmap bitmap, String fileName) {
        File cacheDir = context.getCacheDir();
        // The name from saveBitmapAndNotify already ends in .jpeg, so the file becomes
        // myScreen_<stamp>.jpeg.jpg.
        File imageFile = new File(cacheDir, fileName + ".jpg");

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // 使用 JPEG 格式并设置质量为 100（最高质量）
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return imageFile;
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells saveBitmapAndNotify that saving failed.
            return null;
        }
    }

    public void requestCapture(CaptureResultCallback callback) {
        //主动取图，返回最新的图片
        synchronized (bitmapLock) {
            if (!projectionStopped) {
                // A copy is saved (and recycled there), so latestBitmap stays usable for the next
                // request until a newer frame replaces it.
                saveBitmapAndNotify(latestBitmap == null ? null : latestBitmap.copy(Bitmap.Config.ARGB_8888, false), callback);
            } else {
                // In this branch the callback is not called, so the caller gets only the event;
                // clearing the flag lets the next request try to save again.
                projectionStopped = false;
                ProjectionStoppedEvent stoppedEvent = new ProjectionStoppedEvent();
                EventBus.getDefault().post(stoppedEvent);
            }
        }
    }

    public ScreenCapturer resetBusy() {
        isBusy = false;
        return this;
    }

    public void setSingleShot(boolean singleShot) {
        this.singleShot = singleShot;
    }

    public void setFrameCaptured(boolean frameCaptured) {
        this.frameCaptured = frameCaptured;
    }

    /**
     * The callback receives null for a null bitmap, a failed save, a failed compression or an
     * exception; otherwise it is called from the compressor's success callback.
     */
    public ScreenCapturer saveBitmapAndNotify(Bitmap latestBitmap, CaptureResultCallback callback) {
        isBusy = true;
        try {
            if (latestBitmap == null) {
                callback.onCaptured(null);
                return this;
            }
            // 获取当前时间，用于生成文件名
            Date now = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            String fileName = "myScreen_" + simpleDateFormat.format(now) + ".jpeg";

            // 调用新的保存方法，传递 Bitmap 和文件名
            File imageFile = saveBitmapToCache(latestBitmap, fileName);
            // The bitmap is recycled once written, so callers must pass one they no longer need;
            // requestCapture passes a copy.
            latestBitmap.recycle();

            if (imageFile != null) {
                // ignoreBy(200) sets 200 KB as the size below which Luban skips compression.
                // launch runs the work asynchronously and reports through the listener.
                Luban.with(context)
                        .load(imageFile)
                        .ignoreBy(200)
                        .setTargetDir(context.getCacheDir().getAbsolutePath()) // cache folder.
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onError(int index, Throwable error) {
                                error.printStackTrace();
                                callback.onCaptured(null);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(int index, File savePhotoFile) {

                                String savePhotoPath = savePhotoFile.getAbsolutePath();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true; // 只解码边界信息
                                // Bounds-only decoding fills outWidth and outHeight without
                                // allocating pixels; on failure outWidth is -1.
                                BitmapFactory.decodeFile(savePhotoPath, options);

                                callback.onCaptured(new CapturedImage(
                                        savePhotoPath,
                                        options.outWidth,
                                        options.outHeight)
                                );
                            }
                        }).launch();


            } else {
                // 保存失败，通知错误
                callback.onCaptured(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCaptured(null); // 返回 null，表示出错
        } finally {
            // Runs when this method returns, before the asynchronous compression calls back.
            resetBusy();
        }

        return this;
    }

    // 开始抓图
    public ScreenCapturer startCapture(boolean singleShot, ScreenReadingView screenReadingView) {
        // Without a projection, or when the directory cannot be created, setup stops here.
        if (mediaProjection != null) {
            File file = new File(saveDir);
            if (!file.exists()) {

                if (file.mkdirs()) {
                    Log.d("WOW", "mkdir " + file + "  success");
                } else {
                    Log.d("WOW", "mkdir " + file + "  failed");
                    return this;
                }
            } else {
                Log.d("WOW", " " + file + "  exist");
            }

        } else {
            Log.d("WOW", "get mediaprojection failed");
            return this;
        }

        // getRealMetrics gives the full display size including system bars, so captures cover the
        // whole screen.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Repeated calls register another stop callback and reset the listener, but reuse the
        // existing reader and display.
        setupVirtualDisplay(singleShot, screenReadingView);
        return this;
    }

    // 停止抓图
    public ScreenCapturer stopCapture() {
        isBusy = false;

        // Posted to the worker thread, which also runs the resulting stop callback.
        workerHandler.post(() -> stopProjection());


        return this;
    }
}
