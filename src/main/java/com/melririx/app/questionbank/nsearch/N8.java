/*
 * Declares native methods for detecting targets in YUV frames, loading a model from assets and
 * driving the camera and its output surface. The static block loads the native library when the
 * class is first used, so every method here depends on that library.
 */
package com.melririx.app.questionbank.nsearch;

import android.content.res.AssetManager;
import android.view.Surface;

/**
 * 用于检测一幅图片包含的物件与名称
 */

public class N8 {

    public native NResult[] detect(byte[] imageDataYUV,
                                   int imageWidth,
                                   int imageHeight,
                                   int yuvFormat,
                                   int photoType);

    public native boolean loadModel(AssetManager mgr, int modelid, int cpugpu);

    public native boolean openCamera(int facing);

    public native boolean closeCamera();

    public native boolean setOutputWindow(Surface surface);

    public native void startNQueue();

    //加载动态库
    static {
        System.loadLibrary("nv8ncnn");
    }

}
