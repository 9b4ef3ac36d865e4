/*
 * Acts as a CameraX analyzer that, at most once a second, averages the unsigned bytes of a frame's
 * first plane and logs the result. Frames in between are skipped, and every frame is closed either
 * way.
 */
package com.melririx.app.questionbank.nsearch;

import android.util.Log;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**计算画面的平均亮度并输出到日志,每秒最多分析一次
 * ImageProxy 是CameraX 视为图片的单位,getPlanes()获取YUV3平面图片数组,
 * planes[0]是Y的平面,即亮度平面,
 * planes[1]是U的平面,
 * planes[2]是V的平面
 */
public class LuminosityAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Zero at start, so the first frame is always analyzed.
     */
    private long lastAnalyzedTime = 0;

    private byte[] toByteArray(ByteBuffer buffer) {
        // Rewind the buffer to zero
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return data;
    }

    /**
     * Logs the average value of the Y plane of the image.
     */
    @Override
    public void analyze(ImageProxy image) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAnalyzedTime >= TimeUnit.SECONDS.toMillis(1)) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = toByteArray(buffer);

            // 将 byte[] 值域 -128～127的转换回 0～255
            int[] pixels = new int[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                // byte类型的变量转换为无符号整数（即范围为0到255的整数）
                pixels[i] = bytes[i] & 0xFF;
            }

            double luma = 0;
            for (int pixel : pixels) {
                luma += pixel;
            }
            // An empty plane gives 0 / 0, which is NaN.
            double average = luma / pixels.length;
            Log.e("CameraXDemo", "Average luminosity: " + average);
            lastAnalyzedTime = currentTime;
        }
        // Closing hands the frame back so CameraX can deliver the next one.
        image.close();
    }
}
