/*
 * Holds a captured Bitmap with its capture timestamp; both are set once in the constructor and
 * only read after that.
 */
package com.melririx.app.floatwindow;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;
    private long timestamp; // 可用于去重

    public Frame(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
