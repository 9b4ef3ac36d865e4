/*
 * Runs on-device ML Kit text recognition on a whole or cropped bitmap and hands the text to an
 * OcrCallback. The two crop methods clamp a rectangle given by two corner points to the bitmap,
 * cut it out and pass it to recognize. recognize enlarges a bitmap with a side under 32 px, runs a
 * Chinese and a Latin recognizer on the same image and joins both results. Other static helpers
 * clamp integers, map bitmap coordinates to view coordinates and turn a TextBlock into JSON. The
 * class has no fields, so calls share no state.
 */
package com.melririx.app.questionbank.nsearch;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.mlkit.vision.text.TextRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrHelper {
    /**
     * Writes box as [centerX, centerY, width, height] computed from the rectangle's edges, plus
     * confidence and name. Example: left 10, top 20, right 30, bottom 60 gives [20, 40, 20, 40].
     */
    public static JSONObject toJson(TextBlock block) {
        JSONObject json = new JSONObject();
        try {
            // 构建box数组：[中心x, 中心y, width, height]
            JSONArray box = new JSONArray();
            float centerX = (block.box.left + block.box.right) / 2;
            float centerY = (block.box.top + block.box.bottom) / 2;
            float width = block.box.right - block.box.left;
            float height = block.box.bottom - block.box.top;

            box.put(centerX);
            box.put(centerY);
            box.put(width);
            box.put(height);

            json.put("box", box);
            json.put("confidence", block.confidence);
            json.put("name", block.name);
        } catch (Exception e) {
            // Any exception, including a null block or box, is printed, and the JSON is returned
            // with only the keys that were put before it.
            e.printStackTrace();
        }
        return json;
    }

    // 边界校验工具函数
    public static int nonNegative(int value) {
        return Math.max(0, value);
    }

    /**
     * Keeps a crop width or height at 1 or more, since Bitmap.createBitmap rejects a size of 0.
     */
    public static int atLeastOne(int value) {
        return Math.max(1, value);
    }


    /**
     * Maps a bitmap pixel to a view of the given size by the proportion along each axis. Example:
     * x 50 on a 200 px wide bitmap with a 400 px wide view gives 100. x / bitmapWidth is float
     * division, so fractions are kept.
     */
    public static PointF scalePoint(int x, int y, Bitmap bitmap, int viewWidthPx, int viewHeightPx) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float newX = x / bitmapWidth * viewWidthPx;
        float newY = y / bitmapHeight * viewHeightPx;
        return new PointF(newX, newY);
    }

    /**
     * Applies the same mapping against the view's current size. That size is 0 before layout, so
     * the result is then (0, 0).
     */
    public static PointF scalePointToView(int x, int y, Bitmap bitmap, View imageView){
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float newX = x / bitmapWidth * imageView.getWidth();
        float newY = y / bitmapHeight * imageView.getHeight();
        return new PointF(newX, newY);
    }

    /**
     * Joins the text of every Text across both recognizers' results, one per line. The bitmap is
     * left to its owner: when the input was already at least 32 px on each side, it is the
     * caller's own bitmap.
     */
    private static void deliverResult(OcrCallback callback, Bitmap inputImage, List<?> textResults) {
        StringBuilder textBuilder = new StringBuilder();
        for (Object result : textResults) {
            if (result instanceof Text) {
                Text block = (Text) result;
                textBuilder.append(block.getText());
                textBuilder.append("\n");
            }
        }
        callback.onResult(textBuilder.toString());
    }

    /**
     * On failure the callback gets "", as for no bitmap, so the caller does not wait for ever.
     */
    private static void onRecognitionError(OcrCallback callback, Exception error) {
        Log.e("OCR", "Recognition failed", error);
        error.printStackTrace();
        callback.onResult("");
    }

    /**
     * A null bitmap answers "" at once on the calling thread. Otherwise each call creates its own
     * executor and two recognizers. Success is delivered on that executor, not the calling thread;
     * failure on the main thread.
     */
    public static void recognize(Bitmap bitmap, OcrCallback callback) {
        if (bitmap == null) {
            callback.onResult("");
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Bitmap scaledBitmap = scaleBitmapMin(bitmap,32);
        // With rotation 0, the pixels are read as they lie in the bitmap.
        InputImage inputImage = InputImage.fromBitmap(scaledBitmap, 0);

        TextRecognizer cnRecognizer = TextRecognition.getClient(
                new ChineseTextRecognizerOptions.Builder().build());
        TextRecognizer enRecognizer = TextRecognition.getClient(
                new TextRecognizerOptions.Builder().build());

        // 两个识别任务都成功后合并结果
        List tasks = new ArrayList<>();
        // Tasks.whenAllSuccess returns results in the order the tasks were listed, so the Chinese
        // text always comes before the Latin text.
        tasks.add(cnRecognizer.process(inputImage));
        tasks.add(enRecognizer.process(inputImage));

        // Results are delivered only if both tasks succeed. Any failure goes to
        // onRecognitionError. Either way the recognizers and the executor are closed afterwards.
        Tasks.whenAllSuccess(tasks)
                .addOnSuccessListener(executor, textResults -> deliverResult(callback, scaledBitmap, (List<?>) textResults))
                .addOnFailureListener(e -> onRecognitionError(callback, e))
                .addOnCompleteListener(executor, task -> {
                    cnRecognizer.close();
                    enRecognizer.close();
                    executor.shutdown();
                });
    }

    //画的一个矩形框，到图片进行裁切，然后进行文字识别，
    //边界校验位bitmap的边界内
    //减法算法
    public static void cropAndRecognize(Bitmap inputBitmap,float[] inputFirstPoint, float[] inputSecondPoint,OcrCallback callback) {
        // The first point is the top-left corner and the second is the bottom-right. Each length
        // is the raw difference between the points and is only afterwards cut to fit the bitmap.
        try{
            int inputBitmapWidth = inputBitmap.getWidth();
            int inputBitmapHeight = inputBitmap.getHeight();

            int firstPointX = Math.max(0, (int) inputFirstPoint[0]);
            //确保不超出图片边界,//计算矩形宽度（减法），并约束宽度，确保不超出图像右边界
            firstPointX = (firstPointX > inputBitmapWidth) ? inputBitmapWidth : firstPointX;
            // Example: for a 100x80 bitmap with first (90, -5) and second (130, 30), x stays 90
            // and width 40 is cut to 10. y becomes 0 and height 35 fits, so the crop is 10x35 at
            // (90, 0).
            int rectWidth = Math.max(0, (int) (inputSecondPoint[0] - inputFirstPoint[0]));
            rectWidth = ((firstPointX + rectWidth) > inputBitmapWidth) ? (inputBitmapWidth - firstPointX) : rectWidth;

            int firstPointY = Math.max(0, (int) inputFirstPoint[1]);
            //确保不超出图片边界,//计算矩形高度（减法），并约束高度，确保不超出图像下边界
            firstPointY = (firstPointY > inputBitmapHeight) ? inputBitmapHeight : firstPointY;
            int rectHeight = Math.max(0, (int) (inputSecondPoint[1] - inputFirstPoint[1]));
            rectHeight = ((firstPointY + rectHeight) >= inputBitmapHeight) ? (inputBitmapHeight - firstPointY) : rectHeight;

            int fixedX = nonNegative(firstPointX);
            int fixedY = nonNegative(firstPointY);
            // A reversed or zero-size drag gives a length of 0, which is raised here to 1 so the
            // crop is one pixel wide or tall.
            int fixedWidth = atLeastOne(rectWidth);
            int fixedHeight = atLeastOne(rectHeight);

            // 三次边界检查，防止越界
            fixedX = (fixedX < 0) ? 0 : fixedX;
            fixedY = (fixedY < 0) ? 0 : fixedY;
            // Re-clamps after the raise to 1. A first point on or past the right or bottom edge
            // leaves a size of 0 here, so createBitmap throws and the catch takes over.
            fixedWidth = (fixedX + fixedWidth > inputBitmapWidth) ? (inputBitmapWidth - fixedX) : fixedWidth;
            fixedHeight = (fixedY + fixedHeight > inputBitmapHeight) ? (inputBitmapHeight - fixedY) : fixedHeight;

            Bitmap cropedBitmap = Bitmap.createBitmap(inputBitmap, fixedX, fixedY, fixedWidth, fixedHeight);
            recognize(cropedBitmap, callback);
        } catch (Exception e){
            e.printStackTrace();
            // A failure while cropping, such as a null bitmap or point array, ends in
            // recognize(null), which answers "" at once on this thread.
            recognize(null,callback);
        }
    }


    /**
     * Clamps and crops exactly as cropAndRecognize does, then enlarges the crop to at least 32 px
     * a side and shows it in imageView, when one is given, before recognition. recognize then
     * finds the crop large enough and uses it unchanged.
     */
    public static void cropRecognizeShow(Bitmap inputBitmap,float[] inputFirstPoint, float[] inputSecondPoint,OcrCallback callback,ImageView imageView) {
        try{
            int inputBitmapWidth = inputBitmap.getWidth();
            int inputBitmapHeight = inputBitmap.getHeight();

            int firstPointX = Math.max(0, (int) inputFirstPoint[0]);
            //确保不超出图片边界,//计算矩形宽度（减法），并约束宽度，确保不超出图像右边界
            firstPointX = (firstPointX > inputBitmapWidth) ? inputBitmapWidth : firstPointX;
            int rectWidth = Math.max(0, (int) (inputSecondPoint[0] - inputFirstPoint[0]));
            rectWidth = ((firstPointX + rectWidth) > inputBitmapWidth) ? (inputBitmapWidth - firstPointX) : rectWidth;

            int firstPointY = Math.max(0, (int) inputFirstPoint[1]);
            //确保不超出图片边界,//计算矩形高度（减法），并约束高度，确保不超出图像下边界
            firstPointY = (firstPointY > inputBitmapHeight) ? inputBitmapHeight : firstPointY;
            int rectHeight = Math.max(0, (int) (inputSecondPoint[1] - inputFirstPoint[1]));
            rectHeight = ((firstPointY + rectHeight) >= inputBitmapHeight) ? (inputBitmapHeight - firstPointY) : rectHeight;

            int fixedX = nonNegative(firstPointX);
            int fixedY = nonNegative(firstPointY);
            int fixedWidth = atLeastOne(rectWidth);
            int fixedHeight = atLeastOne(rectHeight);

            // 三次边界检查，防止越界
            fixedX = (fixedX < 0) ? 0 : fixedX;
            fixedY = (fixedY < 0) ? 0 : fixedY;
            fixedWidth = (fixedX + fixedWidth > inputBitmapWidth) ? (inputBitmapWidth - fixedX) : fixedWidth;
            fixedHeight = (fixedY + fixedHeight > inputBitmapHeight) ? (inputBitmapHeight - fixedY) : fixedHeight;

            Bitmap cropedBitmap = Bitmap.createBitmap(inputBitmap, fixedX, fixedY, fixedWidth, fixedHeight);
            cropedBitmap = scaleBitmapMin(cropedBitmap, 32);
            if(imageView != null){
                imageView.setImageBitmap(cropedBitmap);
            }
            recognize(cropedBitmap, callback);
        } catch (Exception e){
            recognize(null,callback);
            e.printStackTrace();
        }
    }

    /**
     * Enlarges a bitmap with either side under MIN_SIDE so that its shorter side becomes MIN_SIDE,
     * keeping the aspect ratio; otherwise it returns the same instance.
     */
    public static Bitmap scaleBitmapMin(Bitmap bitmap, final int MIN_SIDE) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width < MIN_SIDE || height < MIN_SIDE) {
            float ratio = (float) width / height;
            int newWidth = width;
            int newHeight = height;

            // Examples with MIN_SIDE 32: 10x40 has ratio 0.25, giving width 32 and height round(32
            // / 0.25) = 128. 20x10 has ratio 2, giving height 32 and width 64. A square takes the
            // else branch, so 10x10 becomes 32x32.
            if (width < height) {
                newWidth = MIN_SIDE;
                newHeight = Math.round(newWidth / ratio);
            } else {
                newHeight = MIN_SIDE;
                newWidth = Math.round(newHeight * ratio);
            }

            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        return bitmap;
    }
}
