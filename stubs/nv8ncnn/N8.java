// Stand-in for N8 with its native library libnv8ncnn (JNI into an ncnn question-detection model
// that is not here). Same class and members as src/main/java/.../nsearch/N8.java, which stays out
// of the build; this file lives under stubs/nv8ncnn/ so that the pom exclude of that path does not
// drop it. Nothing is loaded, the model "loads", and detect() proposes one "question" box, the
// whole frame, from the frame's size. The camera members answer as with no camera attached.
// compareBitmaps (the library's image comparison, reached through N8Singleton) compares where the
// two images are dark.
package com.melririx.app.questionbank.nsearch;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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

    /**
     * 1.0 for the same image, down to 0.0: the share of the dark (ink) sample points of either
     * image that are dark in both. Images of different sizes compare as 0; two blank ones as 1.
     */
    public double compareBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();
        if (width != bitmap2.getWidth() || height != bitmap2.getHeight()) {
            return 0;
        }
        int both = 0;
        int either = 0;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                boolean dark1 = brightness(bitmap1.getPixel(x, y)) < 128;
                boolean dark2 = brightness(bitmap2.getPixel(x, y)) < 128;
                both += dark1 && dark2 ? 1 : 0;
                either += dark1 || dark2 ? 1 : 0;
            }
        }
        return either == 0 ? 1 : (double) both / either;
    }

    private static int brightness(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }
}
