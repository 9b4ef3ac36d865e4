/*
 * Turns gestures on the floating button into EventBus events and screen captures. A confirmed
 * single tap, accepted at most once per 2 seconds, posts CaptureStartEvent and then, 300 ms later
 * on the given handler, asks the ScreenCapturer for its latest frame. Any result comes back as a
 * CaptureResultEvent with code 200 or 400. A double tap posts a BuyEvent instead, and a missing
 * capturer posts CapturerMissingEvent.
 */
package com.melririx.app.floatwindow;

import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.greenrobot.eventbus.EventBus;
import event.BuyEvent;
import event.CaptureResultEvent;
import event.CaptureStartEvent;
import event.CapturerMissingEvent;

public class FloatBtnGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ScreenCapturer screenCapturer;
    private Handler handler;

    /**
     * Elapsed-realtime of the last accepted tap. Ignored taps leave it unchanged, so the 2-second
     * window counts from the last accepted tap. Example: taps at 10000, 11500 and 12100 ms give
     * gaps of 1500 (ignored) and 2100 (accepted).
     */
    private long lastTapTime = 0;

    public FloatBtnGestureListener(ScreenCapturer screenCapturer, Handler handler) {
        this.screenCapturer = screenCapturer;
        this.handler = handler;
    }


    /**
     * Posts code 200 with path and size only when an image exists and its width is positive;
     * otherwise posts 400 with no path or size.
     */
    private static void dispatchCaptureParams(CapturedImage capturedImage) {
        System.out.println("查找源头 startCapture imageParams start:" + capturedImage);
        CaptureResultEvent captureResultEvent = new CaptureResultEvent();
        // A width of -1, which BitmapFactory reports when the bounds decode fails, also takes the
        // 400 path.
        if (capturedImage != null && capturedImage.width > 0) {
            captureResultEvent.path = capturedImage.path;
            captureResultEvent.width = capturedImage.width;
            captureResultEvent.height = capturedImage.height;
            captureResultEvent.code = 200;
            EventBus.getDefault().post(captureResultEvent);
            return;
        }
        captureResultEvent.code = 400;
        EventBus.getDefault().post(captureResultEvent);
    }

    private void startScreenCapture() {
        System.out.println("查找源头 FloatBtnGestureListener onSingleTapConfirmed this.screenCapturer.startCapture");

        // If the capturer finds its projection stopped, this lambda is not called and no
        // CaptureResultEvent is posted.
        this.screenCapturer.requestCapture(capturedImage -> {
            dispatchCaptureParams(capturedImage);
        });
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        BuyEvent buy = new BuyEvent();
        buy.source = "Camera";
        EventBus.getDefault().post(buy);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true makes the touch listener claim ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture and taps can be detected.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * GestureDetector calls this only after the double-tap timeout passes without a second tap, so
     * a double tap does not also start a capture.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastTapTime < 2000) { // 判断时间间隔小于2秒
            return true;
        }
        lastTapTime = currentTime; // 更新最后一次点击时间

        //可以开始取图了
        if (screenCapturer == null) {
            System.out.println("查找源头 FloatBtnGestureListener onSingleTapConfirmed screenCapturer == null");
            CapturerMissingEvent missingEvent = new CapturerMissingEvent();
            EventBus.getDefault().post(missingEvent);
            return true;
        }

        //开始拍了
        CaptureStartEvent captureStartEvent  = new CaptureStartEvent();
        EventBus.getDefault().post(captureStartEvent);


        //延迟300ms后再取图
        if (handler != null) {
            handler.postDelayed(() -> {
                startScreenCapture();
            }, 300);
        } else {
            startScreenCapture();
        }
        return true;
    }
}
