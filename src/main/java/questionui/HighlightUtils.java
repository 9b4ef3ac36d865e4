/*
 * Turns HTML snippets into display pieces. highlightText removes the <em> markers and colors each
 * piece, splitImages cuts the HTML into text chunks and <img> tags in order, extractImageUrl picks
 * an image source, and truncate shortens text. highlightText depends on splitHighlights returning
 * segments in input order, so that span offsets line up with the joined text. splitImages passes
 * each text chunk through addBalancedSegment, so a chunk holding only one <em> tag gets its
 * partner.
 */
package questionui;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.melririx.app.floatwindow.SearchParams;

import app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {

  // 提取最后一个image url
  public static String extractImageUrl(String source) {
    // Only http or https src values in double quotes match. The loop overwrites on each match, so
    // the last image wins: tags with sources "a" then "b" give "b". No match returns "".
    String regex = "<img[^>]*?src=\"(https?://[^\"]+)\"[^>]*?>";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(source);
    String imageUrl = "";
    while (matcher.find()) {
      imageUrl = matcher.group(1);
    }
    return imageUrl;
  }

  public static SpannableStringBuilder highlightText(
      String text, String highlightColor, String normalColor) {
    // The segment texts are joined in order, so the built string is the input with the <em> tags
    // removed and with any '<' that starts no full pair left out.
    List<SearchParams> searchParamsList = HighlightUtils.splitHighlights(text);
    StringBuilder plainTextBuilder = new StringBuilder();
    for (SearchParams highlightInfo : searchParamsList) {
      plainTextBuilder.append(highlightInfo.getText());
    }
    SpannableStringBuilder result = new SpannableStringBuilder(plainTextBuilder.toString());
    // Null or empty colors fall back to the defaults. Color.parseColor throws
    // IllegalArgumentException on a string it cannot parse.
    highlightColor = StringUtils2.isEmpty(highlightColor) ? "#22C78F" : highlightColor;
    normalColor = StringUtils2.isEmpty(normalColor) ? "#ffffff" : normalColor;
    // currentPos walks the segments in the same order as the join, so each span covers exactly its
    // own text. For example, "ab" followed by highlighted "cd" gives a normal span over 0–2 and a
    // highlight span over 2–4.
    int currentPos = 0;
    for (SearchParams highlightInfo : searchParamsList) {
      String plainText = highlightInfo.getText();
      int end = currentPos + plainText.length();
      // 根据文本是否高亮设置相应的颜色
      if (highlightInfo.isHighlighted()) {
        // 高亮部分
        result.setSpan(
            new ForegroundColorSpan(Color.parseColor(highlightColor)),
            currentPos,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        // 普通文本，设置指定颜色
        result.setSpan(
            new ForegroundColorSpan(Color.parseColor(normalColor)),
            currentPos,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      currentPos = end;
    }

    return result;
  }

  /**
   * Null or empty text becomes "". Text longer than length keeps its first length chars plus
   * "...", so ("abcdef", 3) gives "abc...". A negative length throws from substring for any
   * non-empty text.
   */
  public static String truncate(String text, int length) {
    if (text == null || text.isEmpty()) {
      text = "";
    } else if (text.length() > length) {
      text = text.substring(0, length) + "...";
    }
    return text;
  }

  private static List<SearchParams> splitHighlights(String html) {
    List<SearchParams> result = new ArrayList<>();
    // DOTALL lets highlighted text span newlines, and the lazy .*? stops at the first </em>. A '<'
    // that does not open a complete <em>…</em> matches neither branch, so the scan skips that
    // character.
    Pattern pattern = Pattern.compile("<em>(.*?)</em>|([^<]+)", Pattern.DOTALL);
    Matcher matcher = pattern.matcher(html);

    while (matcher.find()) {
      if (matcher.group(1) != null) {
        // 高亮文本
        result.add(new SearchParams(matcher.group(1), true));
      } else if (matcher.group(2) != null) {
        // 普通文本
        result.add(new SearchParams(matcher.group(2), false));
      }
    }

    return result;
  }

  /**
   * Splitting around <img> tags can leave a chunk with an opening <em> but no closer, or the
   * reverse. The missing tag is added on the proper side so splitHighlights can still pair them:
   * "<em>ab" becomes "<em>ab</em>" and "cd</em>" becomes "<em>cd</em>". Only presence is tested,
   * not count or order.
   */
  private static void addBalancedSegment(String segment, List<String> result) {
    int openEm = segment.lastIndexOf("<em>");
    int closeEm = segment.lastIndexOf("</em>");
    if (openEm > -1 && closeEm > -1) {
      result.add(segment);
    } else {
      if (openEm > -1) {
        result.add(segment + "</em>");
      } else if (closeEm > -1) {
        result.add("<em>" + segment);
      } else {
        result.add(segment);
      }
    }
  }

  /**
   * Null or empty input gives an empty list. The pieces keep input order: "a<img src=x>b" gives
   * "a", "<img src=x>", "b". Empty text between adjacent images is not added because of the start
   * > lastEnd check.
   */
  public static List<String> splitImages(String html) {
    List<String> result = new ArrayList<>();
    if (StringUtils2.isEmpty(html)) {
      return result;
    }
    Pattern pattern = Pattern.compile("(<img[^>]*>)");
    Matcher matcher = pattern.matcher(html);
    int lastEnd = 0; // 记录上一次匹配结束的索引

    while (matcher.find()) {
      // 如果当前匹配的开始位置大于上一次匹配的结束位置，说明有非 <img> 的内容
      if (matcher.start() > lastEnd) {
        String segment = html.substring(lastEnd, matcher.start());
        addBalancedSegment(segment, result);
      }
      // 添加匹配到的 <img> 标签
      result.add(matcher.group(1));
      lastEnd = matcher.end(); // 更新上一次匹配结束的位置
    }

    // 处理字符串尾部剩余的非 <img> 内容
    if (lastEnd < html.length()) {
      String segment = html.substring(lastEnd);
      addBalancedSegment(segment, result);
    }
    return result;
  }
}
