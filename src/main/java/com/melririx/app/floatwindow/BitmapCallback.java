/*
 * Declares a callback that is handed a Bitmap once it is ready.
 */
package com.melririx.app.floatwindow;

import android.graphics.Bitmap;

/**
 * Bitmap回调接口
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
