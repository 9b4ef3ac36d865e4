/*
 * Polls LatestFrameHolder every 500 ms on a Handler for the given Looper and hands each new,
 * visibly changed frame to a BitmapCallback. start posts scanTask, which calls recognizeOnce and
 * reposts itself while running is true; stop clears the flag and removes the pending post.
 * recognizeOnce skips frames whose timestamp matches the last one handled. It optionally crops
 * through ScreenReadingView and compares the result with the last delivered bitmap through
 * N8Singleton, so only frames with a similarity of 0.98 or less reach the listener.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.melririx.app.questionbank.nsearch.N8Singleton;
import com.melririx.app.questionbank.screenreading.ScreenReadingView;

import app.util.BitmapUtils;

import java.io.File;

public class FrameRecognizer {
    private final BitmapCallback listener;
    private final int cropMode;
    private final Handler handler;
    private final ScreenReadingView readingView;
    private boolean running = false;
    /**
     * Timestamp of the last frame that was delivered or skipped as similar; -1 makes the first
     * frame count as new unless its own timestamp is -1.
     */
    private long lastFrameId = -1;
    /**
     * Owned here: it is recycled when a newer frame is delivered, so the bitmap a listener
     * receives stays valid only until the next delivery.
     */
    private Bitmap lastBitmap = null; // 上一个Bitmap，用于对比
    private final Context context;

    // 定时任务，每500 ms一次
    public final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // The flag check ends the loop even if a run had already been dispatched when stop was
            // called.
            if (!running) return;
            recognizeOnce(); // 尝试一次帧识别
            handler.postDelayed(this, 500); // 再次调度（停止前不断）
        }
    };

    public FrameRecognizer(Context context, Looper looper, int cropMode, ScreenReadingView readingView, BitmapCallback listener) {
        this.context = context;
        this.cropMode = cropMode;
        // Every scan and every listener callback runs on this looper's thread, not on the caller's
        // thread.
        this.handler = new Handler(looper); // 自定义线程循环器
        this.readingView = readingView;
        this.listener = listener;

    }

    private void recognizeOnce() {
        Frame frame = LatestFrameHolder.getInstance().getFrame();

        System.out.println("recognizeOnce enter");
        if (frame == null || frame.getBitmap() == null) {
            return; // 没有帧可用
        }

        if (frame.getTimestamp() == lastFrameId) {
            // getFrame hands out a fresh copy on each call, so this copy belongs to the recognizer
            // and can be recycled; the held frame is untouched.
            frame.getBitmap().recycle();
            return; // 帧未更新
        }

        Bitmap bitmap = frame.getBitmap();
        if (readingView != null) {
            bitmap = readingView.cropOutSearchWindow(frame.getBitmap(), cropMode);
        }

        // 检查是否可以复用结果
        if (lastBitmap != null) {
            // 相似度对比，0.0~1.0，1.0表示完全相同
            double similarity = N8Singleton.getInstance(context).compareBitmaps(lastBitmap, bitmap);
            // Strict comparison: a similarity of 0.99 skips the frame, while exactly 0.98 still
            // delivers it.
            if (similarity > 0.98) {
                // 相似度高，跳过本帧
                File lastFile = new File(context.getCacheDir(), "last.jpg");
                BitmapUtils.saveAsJpeg(lastBitmap, lastFile);

                File currentFile = new File(context.getCacheDir(), "current.jpg");
                BitmapUtils.saveAsJpeg(bitmap, currentFile);

                frame.getBitmap().recycle();

                // Recording the skipped frame's timestamp stops the next tick from comparing the
                // same frame again; lastBitmap stays the reference.
                lastFrameId = frame.getTimestamp();
                return;
            }
        }

        lastFrameId = frame.getTimestamp();
        // 释放上一个Bitmap
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }

        lastBitmap = bitmap; // 缓存当前Bitmap

        listener.onBitmapReady(bitmap); // 回调给监听者
    }

    public void start() {
        // Without this guard a second post would start a second loop and double the scan rate.
        if (running) return;
        running = true;
        handler.post(scanTask);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(scanTask);
    }
}
