/*
 * Maps detection boxes from a 640 by 640 letterboxed frame back onto a bitmap, rotates boxes for a
 * given screen side, and ranks detected text blocks against a target option and a line region.
 * filterResults drives the flow. It maps each NResult with mapToBitmap, rotates the box through
 * buildSideRect when needed, and tests it with contains or intersects. Each block then goes into
 * one of three lists, each sorted by descending confidence, and the lists are joined in a fixed
 * order.
 */
package questionui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melririx.app.questionbank.nsearch.NResult;
import com.melririx.app.questionbank.nsearch.TextBlock;

import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchResultUtils {
  public static RectF mapToBitmap(RectF rect, float iw, float ih) {
    // The image is taken as scaled to fit 640 by 640 with its aspect ratio kept, then centered. ra
    // is that scale; top and left are the padding. For iw=1280 and ih=640: ra=0.5, w=640, h=320,
    // top=160, left=0, so a box top of 200 maps to (200-160)/0.5 = 80.
    float widthOrHeight = 640;

    float ra = Math.min(widthOrHeight / iw, widthOrHeight / ih);

    int w = Math.round(iw * ra);
    int h = Math.round(ih * ra);
    int top = (640 - h) / 2;
    int left = (640 - w) / 2;

    RectF mapRect = new RectF();
    mapRect.left = (rect.left - left) / ra;
    mapRect.top = (rect.top - top) / ra;
    mapRect.right = (rect.right - left) / ra;
    mapRect.bottom = (rect.bottom - top) / ra;

    // Only negative coordinates are clamped to 0; values beyond the bitmap's far edges are left
    // unchanged.
    if (mapRect.left < 0) {
      mapRect.left = 0;
    }

    if (mapRect.top < 0) {
      mapRect.top = 0;
    }

    if (mapRect.right < 0) {
      mapRect.right = 0;
    }

    if (mapRect.bottom < 0) {
      mapRect.bottom = 0;
    }
    return mapRect;
  }

  /**
   * For "left", "bottom" and "right" the box is rotated using bw and bh. Any other side, "top"
   * included, returns the box with its coordinates cut to ints, and a null side throws from the
   * string switch. With side "right" and bw=100, the box (10,20,30,40) becomes (60,10,80,30).
   */
  public static Rect buildSideRect(
      float left, float top, float right, float bottom, float bw, float bh, String side) {

    Rect tmpRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

    switch (side) {
      case "left":
        tmpRect.left = (int) top;
        tmpRect.top = (int) (bh - right);
        tmpRect.right = (int) bottom;
        tmpRect.bottom = (int) (bh - left);
        break;
      case "bottom":
        tmpRect.left = (int) (bh - right);
        tmpRect.top = (int) (bw - bottom);
        tmpRect.right = (int) (bh - left);
        tmpRect.bottom = (int) (bw - top);
        break;
      case "right":
        tmpRect.left = (int) (bw - bottom);
        tmpRect.top = (int) left;
        tmpRect.right = (int) (bw - top);
        tmpRect.bottom = (int) right;
        break;
    }

    return tmpRect;
  }

  public static Rect buildSideRectFromRect(RectF rect, float bw, float bh, String side) {
    return buildSideRect(rect.left, rect.top, rect.right, rect.bottom, bw, bh, side);
  }

  public static Rect buildSideRectFromPoints(float[] leftPoint, float[] rightPoint, float bw, float bh, String side) {
    return buildSideRect(leftPoint[0], leftPoint[1], rightPoint[0], rightPoint[1], bw, bh, side);
  }

  public static List<TextBlock> filterResults(
      NResult[] blocks, RectF lineRect, Bitmap bitmap, String optionContent, String side) {
    List<TextBlock> sameList = new ArrayList<>();
    List<TextBlock> hasList = new ArrayList<>();
    List<TextBlock> allList = new ArrayList<>();

    for (NResult block : blocks) {
      RectF originRect = new RectF(block.left, block.top, block.right, block.bottom);
      RectF mapRect = mapToBitmap(originRect, bitmap.getWidth(), bitmap.getHeight());
      TextBlock textBlock = new TextBlock();
      textBlock.box = mapRect;
      textBlock.name = block.label;
      textBlock.confidence = block.confidence;

      // With no optionContent, every block goes to allList. Otherwise only blocks whose label
      // equals it are kept: those whose rotated box lies inside lineRect go first, then those
      // whose unrotated box touches it. All other blocks are dropped.
      if (StringUtils2.isNotEmpty(optionContent)) {
        if (block.label.equals(optionContent)) {
          // Here bw receives the bitmap height and bh its width.
          Rect sideRect = buildSideRectFromRect(mapRect, bitmap.getHeight(), bitmap.getWidth(), side);
          RectF sideMapRect = new RectF(sideRect.left, sideRect.top, sideRect.right, sideRect.bottom);
          if (contains(lineRect, sideMapRect)) {
            sameList.add(textBlock);
          } else {
            if (intersects(lineRect, mapRect)) {
              hasList.add(textBlock);
            }
          }
        }
      } else {
        allList.add(textBlock);
      }
    }

    // Each group is sorted on its own, so group order outranks confidence in the final list.
    Comparator<TextBlock> byConfidence = (a, b) -> compareByConfidence(a, b);
    sameList.sort(byConfidence);
    hasList.sort(byConfidence);
    allList.sort(byConfidence);

    List<TextBlock> result = new ArrayList<>();
    result.addAll(sameList);
    result.addAll(hasList);
    result.addAll(allList);
    return result;
  }

  /**
   * Edges that only touch count as intersecting, because each comparison is strict.
   */
  public static boolean intersects(RectF rect1, RectF rect2) {
    return !(rect1.right < rect2.left
        || rect1.left > rect2.right
        || rect1.bottom < rect2.top
        || rect1.top > rect2.bottom);
  }

  /**
   * The bounds are inclusive, so a rectangle contains an equal one.
   */
  public static boolean contains(RectF rect1, RectF rect2) {
    return rect1.left <= rect2.left
        && rect1.top <= rect2.top
        && rect1.right >= rect2.right
        && rect1.bottom >= rect2.bottom;
  }

  // 按置信度降序
  private static int compareByConfidence(TextBlock a, TextBlock b) {
    return Float.compare(b.confidence, a.confidence);
  }
}
