/*
 * Process-wide single slot holding the most recent captured frame, guarded by one lock. setFrame
 * takes ownership of the given bitmap and recycles the one it replaces. getFrame returns an
 * immutable ARGB_8888 copy with the same timestamp, or null before any frame was set, so each
 * caller owns what it receives and may recycle it.
 */
package com.melririx.app.floatwindow;

import android.graphics.Bitmap;

public class LatestFrameHolder {
    private static final LatestFrameHolder instance = new LatestFrameHolder();
    private Frame frame;
    private final Object lock = new Object();

    // 私有构造函数防止外部实例化
    private LatestFrameHolder() {}

    public static LatestFrameHolder getInstance() {
        return instance;
    }

    public Frame getFrame() {
        synchronized (lock) {
            // 返回副本防止外部修改
            if (frame != null) {
                // Copying inside the lock keeps a concurrent setFrame from recycling the source
                // bitmap in the middle of the copy.
                return new Frame(frame.getBitmap().copy(Bitmap.Config.ARGB_8888, false), frame.getTimestamp());
            }
            return null;
        }
    }

    public void setFrame(Bitmap bitmap, long timestamp) {
        synchronized (lock) {
            // 释放旧Bitmap的内存
            if (frame != null && frame.getBitmap() != null && !frame.getBitmap().isRecycled()) {
                frame.getBitmap().recycle();
            }
            frame = new Frame(bitmap, timestamp);
        }
    }
}
