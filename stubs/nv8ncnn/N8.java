// Stand-in for N8 with its native library libnv8ncnn (JNI into an ncnn question-detection model
// that is not here). Same class and members as src/main/java/.../nsearch/N8.java, which stays out
// of the build; this file lives under stubs/nv8ncnn/ so that the pom exclude of that path does not
// drop it. Nothing is loaded, the model "loads", and detect() proposes one "question" box, the
// whole frame, from the frame's size. The camera members answer as with no camera attached.
package com.melririx.app.questionbank.nsearch;

import android.content.res.AssetManager;
import android.view.Surface;

public class N8 {

    /** One "question" box over the whole imageWidth x imageHeight frame, confidence 1. */
    public NResult[] detect(byte[] imageDataYUV,
                            int imageWidth,
                            int imageHeight,
                            int yuvFormat,
                            int photoType) {
        NResult box = new NResult();
        box.label = "question";
        box.confidence = 1f;
        box.left = 0;
        box.top = 0;
        box.right = imageWidth;
        box.bottom = imageHeight;
        return new NResult[]{box};
    }

    public boolean loadModel(AssetManager mgr, int modelid, int cpugpu) {
        return true;
    }

    public boolean openCamera(int facing) {
        return false;
    }

    public boolean closeCamera() {
        return true;
    }

    public boolean setOutputWindow(Surface surface) {
        return false;
    }

    public void startNQueue() {
    }
}
