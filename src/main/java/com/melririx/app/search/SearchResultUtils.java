/*
 * Static helpers for detection results. toDetectionBoxes maps each detector NResult into bitmap
 * coordinates as a TextBlock and sorts the blocks by falling confidence, and findQuestionBox picks
 * the question block from such a list. drawDebugBoxes outlines the blocks on a bitmap.
 * buildCropResultJson turns the crop view's four corners into a centre, size and source size
 * adjusted for the page side, and buildBoxJson packs these, with the blocks, into JSON.
 */
package com.melririx.app.search;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melririx.app.crop.CropImageView;
import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.OcrHelper;
import com.melririx.app.questionbank.nsearch.TextBlock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果工具类
 */
public class SearchResultUtils {

    /**
     * 绘制调试框
     *
     * @param blocks 文本块列表
     * @param resultBitmap 结果位图
     * @param sourceBitmap 源位图
     * @param viewableRect 可视区域
     * @param orientation 设备方向
     */
    public static void drawDebugBoxes(List<TextBlock> blocks, Bitmap resultBitmap, Bitmap sourceBitmap, RectF viewableRect, String orientation) {
        // An empty list draws nothing, not even the blue viewable-area rectangle. resultBitmap
        // must be mutable, because a Canvas cannot be built on an immutable bitmap.
        if (!blocks.isEmpty()) {
            int i = 0;
            for (TextBlock block : blocks) {
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint();
                if (block.name.equals("question_stem")) {
                    // 问题干图像绘制为绿色
                    paint.setColor(Color.GREEN);
                } else {
                    paint.setColor(Color.RED);
                }
                paint.setTextSize(50f);
                paint.setStyle(Paint.Style.STROKE);
                // Only the rectangle is mapped through buildSideRectFromRect for the orientation;
                // the source bitmap's height is passed before its width.
                canvas.drawRect(questionui.SearchResultUtils.buildSideRectFromRect(block.box, sourceBitmap.getHeight(), sourceBitmap.getWidth(), orientation), paint);
                // Labels show the block's list index, which for toDetectionBoxes output is its
                // confidence rank, drawn at the unmapped block.box corner; question_stem labels
                // are shifted 50px right.
                if (block.name.equals("question_stem")) {
                    canvas.drawText(i + "", block.box.left + 50, block.box.top, paint);
                } else {
                    canvas.drawText(i + "", block.box.left, block.box.top, paint);
                }
                i++;
            }
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(viewableRect, paint);
        }
    }

    /**
     * 构建框JSON数据
     *
     * @param cropImageView 裁剪图像视图
     * @param boxes 文本块列表
     * @param sourceWidth 源宽度
     * @param sourceHeight 源高度
     * @param cx 中心点X坐标
     * @param cy 中心点Y坐标
     * @param width 宽度
     * @param height 高度
     * @return JSON对象
     */
    private static JSONObject buildBoxJson(CropImageView cropImageView, List<TextBlock> boxes, double sourceWidth, double sourceHeight, double cx, double cy, double width, double height) {
        // Any JSON error is printed, and the object is returned with whatever keys were put before
        // it. The result holds box as [cx, cy, width, height], and adds yBox with each block's
        // OcrHelper JSON in list order only when blocks exist.
        JSONObject jResult = new JSONObject();
        try {
            jResult.put("sourceHeight", sourceHeight);
            jResult.put("sourceWidth", sourceWidth);
            JSONArray jRect = new JSONArray();
            jRect.put(cx);
            jRect.put(cy);
            jRect.put(width);
            jRect.put(height);
            jResult.put("box", jRect);
            jResult.put("move", cropImageView.getFingerMoveFlag()); // 是否有移动框框操作

            // yBox repeats the crop width and height next to the block positions; with null or
            // empty boxes the key is left out.
            if (boxes != null && !boxes.isEmpty()) {
                JSONObject yBoxObject = new JSONObject();
                JSONArray positionArray = new JSONArray();
                for (TextBlock block : boxes) {
                    positionArray.put(OcrHelper.toJson(block));
                }
                yBoxObject.put("position", positionArray);
                yBoxObject.put("width", width);
                yBoxObject.put("height", height);
                jResult.put("yBox", yBoxObject);
            } else {
                System.out.println("没有检测到结果");
            }
            return jResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jResult;
    }

    /**
     * 查找题目框
     *
     * @param blocks 文本块列表
     * @return 题目文本块
     */
    public static TextBlock findQuestionBox(List<TextBlock> blocks) {
        TextBlock question = null;
        if (blocks.isEmpty()) {
            return question;
        }
        // The loop keeps the last qualifying block, not the first; on a list from toDetectionBoxes
        // that is the lowest-confidence question above 0. Blocks with confidence 0 or below never
        // count.
        for (TextBlock block : blocks) {
            if (block.name.equals("question") && block.confidence > 0) {
                question = block;
            }
        }
        if (question == null) {
            // 没有 question 时退而取 question_stem
            for (TextBlock block : blocks) {
                if (block.name.equals("question_stem") && block.confidence > 0) {
                    question = block;
                }
            }
        }
        return question;
    }

    /**
     * 将NResult数组转换为文本块列表
     *
     * @param result NResult数组
     * @param bitmap 加载的位图
     * @return 文本块列表
     */
    public static List<TextBlock> toDetectionBoxes(NResult[] result, Bitmap bitmap) {
        List<TextBlock> detectionBoxes = new ArrayList<>();
        for (NResult nResult : result) {
            // 获取真实坐标
            RectF realRect = questionui.SearchResultUtils.mapToBitmap(new RectF(nResult.left, nResult.top, nResult.right, nResult.bottom), bitmap.getWidth(), bitmap.getHeight());
            TextBlock textBlock = new TextBlock();
            textBlock.box = realRect;
            textBlock.name = nResult.label;
            textBlock.confidence = nResult.confidence;
            detectionBoxes.add(textBlock);
        }
        // 按照置信度从高到低排序
        detectionBoxes.sort(SearchResultUtils::compareByConfidence);

        return detectionBoxes;
    }

    /**
     * 根据置信度比较文本块
     *
     * @param o1 文本块1
     * @param o2 文本块2
     * @return 比较结果
     */
    private static int compareByConfidence(TextBlock o1, TextBlock o2) {
        // The arguments are swapped so higher confidence sorts first: with 0.9 and 0.4,
        // Float.compare(0.4, 0.9) is negative, so 0.9 leads. List.sort is stable, so ties keep
        // detector order.
        return Float.compare(o2.confidence, o1.confidence);
    }

    /**
     * 构建裁剪结果JSON
     *
     * @param cropImageView 裁剪图像视图
     * @param pagerSide 页面侧
     * @param result 文本块列表
     * @return JSON对象
     */
    public static JSONObject buildCropResultJson(CropImageView cropImageView, String pagerSide, List<TextBlock> result) {
        // Returns null when there is no crop view or no whole-image rect.
        if (cropImageView == null) {
            return null;
        }
        float cx, cy;
        float[] points = cropImageView.getCropPoints();
        // The centre is the mean of the four corner points, stored as x,y pairs. Corners
        // (100,200), (500,200), (500,800), (100,800) give cx = 1200 / 4 = 300 and cy = 2000 / 4 =
        // 500.
        cx = points[0] + points[2] + points[4] + points[6];
        cx = cx / 4f;
        cy = points[1] + points[3] + points[5] + points[7];
        cy = cy / 4f;

        Rect baseRectLoad = cropImageView.getWholeImageRect();
        float[] center = new float[2];
        if (baseRectLoad != null) {
            // These defaults are what the top case uses: width 400 and height 600 for the corners
            // above. The right and bottom of the image rect serve as the source size.
            double width = points[2] - points[0];
            double height = points[5] - points[1];
            double sourceWidth = baseRectLoad.right;
            double sourceHeight = baseRectLoad.bottom;
            // A null pagerSide throws; any unknown value behaves like top.
            switch (pagerSide) {
                case "bottom":
                    // Bottom turns the centre by 180 degrees: with a 1000x1200 image and centre
                    // (300,500) it becomes (700,700).
                    center[0] = baseRectLoad.right - cx;
                    center[1] = baseRectLoad.bottom - cy;

                    sourceWidth = baseRectLoad.right;
                    sourceHeight = baseRectLoad.bottom;

                    // 此处需要根据旋转后的长宽进行取值
                    width = points[2] - points[0]; // 裁剪后框的大小
                    height = points[5] - points[3]; // 裁剪后框的大小
                    break;
                case "left":
                    // Left and right swap the axes and the source and box sizes; for the same
                    // example, left gives (1200 - 500, 300) = (700,300).
                    center[0] = baseRectLoad.bottom - cy;
                    center[1] = cx;

                    sourceWidth = baseRectLoad.bottom;
                    sourceHeight = baseRectLoad.right;

                    // 此处需要根据旋转后的长宽进行取值
                    width = points[5] - points[3]; // 裁剪后框的大小
                    height = points[2] - points[0]; // 裁剪后框的大小
                    break;
                case "right":
                    // Right turns the other way: (500, 1000 - 300) = (500,700).
                    center[0] = cy;
                    center[1] = baseRectLoad.right - cx;

                    sourceWidth = baseRectLoad.bottom;
                    sourceHeight = baseRectLoad.right;

                    // 此处需要根据旋转后的长宽进行取值
                    width = points[5] - points[3]; // 裁剪后框的大小
                    height = points[2] - points[0]; // 裁剪后框的大小
                    break;
                case "top": // 正装图像
                default:
                    center[0] = cx;
                    center[1] = cy;
            }
            return buildBoxJson(cropImageView, result, sourceWidth, sourceHeight, center[0], center[1], width, height);
        }
        return null;
    }
}
