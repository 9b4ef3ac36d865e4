package com.melririx.app.search;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.TextBlock;

import questionui.SearchResultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the single detection result that best matches a user-selected region of a bitmap. Each
 * candidate's normalised box is mapped to bitmap pixels, and the candidate is then filtered by
 * testing a rectangle derived from that box and the orientation against the region. pickBestBox
 * tries tiers in a fixed order: whole question boxes, then question stems, each checked first for
 * containment and then for intersection. The first non-empty tier decides the result.
 */
public class QuestionBoxPicker {

    /**
     * 收集与 region 包含的指定 label 的盒子
     */
    private static List<TextBlock> collectContained(RectF region, Bitmap bitmap, NResult[] resultList, String label, String orientation) {
        // Results with other labels, or with a null label, are skipped, because equals is called
        // on the wanted label.
        List<TextBlock> result = new ArrayList<>();
        for (NResult r : resultList) {
            if (label.equals(r.label)) {
                // The kept box is the mapped rectangle, while the containment test below uses the
                // side rectangle built from it and the orientation.
                RectF box = SearchResultUtils.mapToBitmap(new RectF(r.left, r.top, r.right, r.bottom), bitmap.getWidth(), bitmap.getHeight());
                TextBlock tb = new TextBlock();
                tb.box = box;
                tb.name = r.label;
                tb.confidence = r.confidence;
                Rect rect = SearchResultUtils.buildSideRectFromRect(box, bitmap.getHeight(), bitmap.getWidth(), orientation);
                // Only candidates whose side rectangle lies inside the region are kept; results
                // keep their order in resultList.
                if (SearchResultUtils.contains(region, new RectF(rect))) {
                    result.add(tb);
                }
            }
        }
        return result;
    }

    /**
     * 收集与 region 相交的指定 label 的盒子
     */
    private static List<TextBlock> collectIntersecting(RectF region, Bitmap bitmap, NResult[] resultList, String label, String orientation) {
        // Works like collectContained, but keeps any candidate whose side rectangle overlaps the
        // region at all.
        List<TextBlock> result = new ArrayList<>();
        for (NResult r : resultList) {
            if (label.equals(r.label)) {
                RectF box = SearchResultUtils.mapToBitmap(new RectF(r.left, r.top, r.right, r.bottom), bitmap.getWidth(), bitmap.getHeight());
                TextBlock tb = new TextBlock();
                tb.box = box;
                tb.name = r.label;
                tb.confidence = r.confidence;
                Rect rect = SearchResultUtils.buildSideRectFromRect(box, bitmap.getHeight(), bitmap.getWidth(), orientation);
                if (SearchResultUtils.intersects(region, new RectF(rect))) {
                    result.add(tb);
                }
            }
        }
        return result;
    }

    /**
     * 选择最优框（优先包含，其次相交）
     */
    public static TextBlock pickBestBox(NResult[] resultList, RectF selected, Bitmap bitmap, String orientation) {
        // 1️⃣ 先收集所有 question 完全包含在 selected 内
        List<TextBlock> containedQuestions = collectContained(selected, bitmap, resultList, "question", orientation);
        // Boxes fully inside the selection are ranked by detector confidence, not by size.
        if (!containedQuestions.isEmpty()) {
            return highestConfidence(containedQuestions);
        }

        // 2️⃣ 收集所有 question 与 selected 有相交
        List<TextBlock> intersectQuestions = collectIntersecting(selected, bitmap, resultList, "question", orientation);
        // Boxes that only overlap are ranked by overlap area, measured on their mapped boxes
        // rather than on the side rectangles used for filtering.
        if (!intersectQuestions.isEmpty()) {
            return largestOverlap(selected, intersectQuestions);
        }

        // 3️⃣ 再收集所有 question_stem 完全包含在 selected 内
        List<TextBlock> containedStems = collectContained(selected, bitmap, resultList, "question_stem", orientation);
        if (!containedStems.isEmpty()) {
            return highestConfidence(containedStems);
        }

        // 4️⃣ 收集所有 question_stem 与 selected 有相交
        List<TextBlock> intersectStems = collectIntersecting(selected, bitmap, resultList, "question_stem", orientation);
        if (!intersectStems.isEmpty()) {
            return largestOverlap(selected, intersectStems);
        }

        // Null when no question or question_stem candidate touches the selection; callers must
        // handle this case.
        return null;
    }

    /**
     * Each coordinate is cut to int before subtracting, and negative spans become 0. For example,
     * a = (0, 0, 10.7, 10) and b = (5.9, 2, 20, 8) give left 5, top 2, right 10 and bottom 8, so
     * the area is 5 × 6 = 30.
     */
    private static int intersectionArea(RectF a, RectF b) {
        int left = (int) Math.max(a.left, b.left);
        int top = (int) Math.max(a.top, b.top);
        int right = (int) Math.min(a.right, b.right);
        int bottom = (int) Math.min(a.bottom, b.bottom);

        int width = Math.max(0, right - left);
        int height = Math.max(0, bottom - top);
        return width * height;
    }

    /**
     * Expects a non-empty list; because the comparison is strict, ties keep the earliest entry.
     */
    private static TextBlock highestConfidence(List<TextBlock> list) {
        TextBlock best = list.get(0);
        for (TextBlock b : list) {
            if (b.confidence > best.confidence) {
                best = b;
            }
        }
        return best;
    }

    /**
     * Expects a non-empty list; it starts from the first entry and replaces it only on a strictly
     * larger area, so ties keep the earliest entry.
     */
    private static TextBlock largestOverlap(RectF region, List<TextBlock> list) {
        TextBlock best = list.get(0);
        int bestArea = intersectionArea(region, best.box);
        for (int i = 1; i < list.size(); i++) {
            int area = intersectionArea(region, list.get(i).box);
            if (area > bestArea) {
                best = list.get(i);
                bestArea = area;
            }
        }
        return best;
    }
}
