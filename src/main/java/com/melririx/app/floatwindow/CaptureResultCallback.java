/*
 * Callback through which ScreenCapturer reports a saved capture, or null when saving or
 * compressing fails.
 */
package com.melririx.app.floatwindow;

public interface CaptureResultCallback {
    void onCaptured(CapturedImage image);
}
