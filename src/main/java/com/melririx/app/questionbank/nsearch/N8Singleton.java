/*
 * Keeps one shared detector for the process, built on the first getInstance call through
 * double-checked locking. Building it loads the model from the context's assets, so the first call
 * bears that cost; detect then passes straight through to the native detector.
 */
package com.melririx.app.questionbank.nsearch;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 使用volatile修饰instance，
 * 同时在synchronized块中进行双重检查
 * 确保了在多线程环境下，只有一个线程可以创建实例
 * 从而避免了并发问题
 */
public class N8Singleton {
    /**
     * volatile makes a fully built instance visible to threads that skip the lock.
     */
    private static volatile N8Singleton instance;
    private final N8 detector;

    private N8Singleton(Context context) {
        detector = new N8();
        detector.loadModel(context.getAssets(), 2, 0);
    }

    public static N8Singleton getInstance(Context context) {
        if (instance == null) {
            synchronized (N8Singleton.class) {
                if (instance == null) {
                    // The context is used only here; later calls return the existing instance
                    // whatever context they pass.
                    instance = new N8Singleton(context);
                }
            }
        }
        return instance;
    }

    public NResult[] detect(byte[] imageDataYuv,
                            int imageWidth,
                            int imageHeight,
                            int yuvFormat,
                            int photoType) {
        if(detector != null){
            return detector.detect(imageDataYuv, imageWidth, imageHeight, yuvFormat, photoType);
        }
        return null;
    }

    public double compareBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        return detector.compareBitmaps(bitmap1, bitmap2);
    }
}
