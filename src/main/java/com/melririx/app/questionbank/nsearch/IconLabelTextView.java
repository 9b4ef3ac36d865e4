/*
 * Shows text with a drawable icon placed after the end of its last line, and copies the text when
 * tapped. Icon, paddings and size come from XML attributes or from setIcon. A tap passes the whole
 * text to StringUtils2.copyText, shows the icon_copied drawable, and posts a 3000 ms callback that
 * puts back icon_copy. onDraw lets the superclass draw the text and then places the icon on the
 * last line only. If that line and the icon would pass the width minus 30dp, it trims characters,
 * adds "..." with setText, and leaves the icon to a later draw.
 */
package com.melririx.app.questionbank.nsearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melririx.app.R;

import app.util.ScreenUtils;
import app.util.StringUtils2;

public class IconLabelTextView extends AppCompatTextView {

    /**
     * May be null when no attributes are given, and then no icon is drawn; iconWidth and
     * iconHeight hold pixels.
     */
    private Drawable icon;
    private int paddingStart;
    private int paddingTop;
    private int paddingBottom;
    private int iconWidth;
    private int iconHeight;

    public IconLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    private void loadAttributes(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconLabelTextView);
            icon = typedArray.getDrawable(R.styleable.IconLabelTextView_iconSrc);
            paddingStart = typedArray.getDimensionPixelSize(R.styleable.IconLabelTextView_iconPaddingStart, 0);
            paddingTop = typedArray.getDimensionPixelSize(R.styleable.IconLabelTextView_iconPaddingTop, 0);
            paddingBottom = typedArray.getDimensionPixelSize(R.styleable.IconLabelTextView_iconPaddingBottom, 0);
            // Width and height are read as plain integers in dp and converted below, while the
            // paddings are dimensions already in pixels; a missing size gives a zero-size icon.
            int w = typedArray.getInteger(R.styleable.IconLabelTextView_iconWidth, 0);
            int h = typedArray.getInteger(R.styleable.IconLabelTextView_iconHeight, 0);
            iconWidth = ScreenUtils.dpToPx(getContext(), w);
            iconHeight = ScreenUtils.dpToPx(getContext(), h);
            typedArray.recycle();
        }
        // Set even when attrs is null, so every instance copies its text on click.
        setOnClickListener(this::onCopyClicked);
    }

    private void showCopyIcon() {
        setIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_copy), 38, 20, ScreenUtils.dpToPx(getContext(), 5.0F), ScreenUtils.dpToPx(getContext(), 3.0F), 0);
    }

    private void onCopyClicked(View v) {
        StringUtils2.copyText(getContext(), getText().toString(), true);
        // The copied icon is 46x20 dp against 38x20 for the copy icon, with 5dp start and 3dp top
        // padding; each click posts its own 3 s callback.
        setIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_copied), 46, 20, ScreenUtils.dpToPx(getContext(), 5.0F), ScreenUtils.dpToPx(getContext(), 3.0F), 0);
        postDelayed(() -> showCopyIcon(), 3000);
    }

    // 图标宽高以dp为单位传入，内边距以像素为单位传入
    public void setIcon(Drawable icon, int iconWidth, int iconHeight, int paddingStart, int paddingTop, int paddingBottom) {
        // Overwrites every icon setting at once.
        this.icon = icon;
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.iconWidth = ScreenUtils.dpToPx(getContext(), iconWidth);
        this.iconHeight = ScreenUtils.dpToPx(getContext(), iconHeight);
        // The icon plays no part in measuring, so a redraw is enough and no new layout is
        // requested.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getLayout is null until the first layout pass.
        if (canvas == null || getLayout() == null) {
            return;
        }

        TextPaint textPaint = getPaint();
        // Rows are spaced by font metrics, so icon placement uses i * lineHeight rather than the
        // layout's own line positions.
        float lineHeight = textPaint.descent() - textPaint.ascent(); // Calculate line height
        int lineCount = getLayout().getLineCount();
        float textTop = getPaddingTop();

        // 计算最大可用宽度，减去右侧预留的30dp
        float maxUsableWidth = getWidth() - getPaddingLeft() - getPaddingRight() - ScreenUtils.dpToPx(getContext(), 30.0F);
        for (int i = 0; i < lineCount; i++) {
            int lineStart = getLayout().getLineStart(i);
            int lineEnd = getLayout().getLineEnd(i);
            String lineText = getText().subSequence(lineStart, lineEnd).toString();
            // 更新后的顶部内边距计算，包括用户设置的顶部内边距和每一行添加的额外内边距
            int updatedPaddingTop = paddingTop;
            if (i > 0) {
                // 为除第一行之外的每一行添加额外的顶部内边距
                updatedPaddingTop += ScreenUtils.dpToPx(getContext(), 3.0F);
            }
            // Only the last line gets an icon; this branch runs when that line already fills the
            // usable width.
            if (i == lineCount - 1 && getLayout().getLineWidth(i) >= maxUsableWidth) {
                float lineTextWidth = textPaint.measureText(lineText);
                int realIconWidth = icon != null ? iconWidth : 0;
                int realIconHeight = icon != null ? iconHeight : 0;
                // 逐字截短文本，直到能放下图标宽度和内边距
                String truncatedText = lineText;
                while (!truncatedText.isEmpty() && lineTextWidth + realIconWidth + paddingStart > maxUsableWidth) {
                    truncatedText = truncatedText.substring(0, truncatedText.length() - 1);
                    lineTextWidth = textPaint.measureText(truncatedText);
                }
                // When the text changes, this pass draws no icon. setText lays the view out and
                // draws it again. When not even the icon fits, the text stays and no icon is drawn.
                if (!truncatedText.isEmpty() && !truncatedText.equals(lineText)) {
                    // 更新文本，并添加省略号
                    String updatedLineText = getText().subSequence(0, lineStart + truncatedText.length()) + "...";
                    // Keeps every earlier line and cuts the last one after the kept characters;
                    // the new text brings a fresh layout and draw.
                    setText(updatedLineText);
                } else {
                    // Reached when trimming removed nothing; an empty line returns without an
                    // icon.
                    StaticLayout lineLayout = null;
                    if (!truncatedText.isEmpty()) {
                        // A StaticLayout reports the width it was given, so the icon below sits at
                        // paddingLeft + maxUsableWidth + paddingStart, not right after the text.
                        lineLayout = new StaticLayout(truncatedText, textPaint, (int) maxUsableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    } else {
                        return;
                    }
                    // 调整居中图标的垂直位置
                    float lineCenterY = i * lineHeight + textTop + (lineHeight - (icon != null ? realIconHeight : 0)) / 2 + updatedPaddingTop - paddingBottom;
                    float iconX = getPaddingLeft() + lineLayout.getWidth() + paddingStart;
                    if (icon != null) {
                        // 设置图标边界
                        icon.setBounds((int) iconX, (int) lineCenterY, (int) (iconX + realIconWidth), (int) (lineCenterY + realIconHeight));
                        // 仅绘制图标，不绘制文本，因为文本已经由super.onDraw()处理
                        icon.draw(canvas);
                    }
                }
            } else if (i == lineCount - 1 && lineEnd <= getText().length()) {
                if (icon == null) continue;
                // 测量最后一行的文本宽度
                float lineTextWidth = textPaint.measureText(lineText);
                // 计算图标的垂直中心位置，并考虑上下边距
                float lineCenterY = i * lineHeight + textTop + (lineHeight - iconHeight) / 2 + updatedPaddingTop - paddingBottom;
                // 计算图标的起始X坐标
                float iconX = getPaddingLeft() + lineTextWidth + paddingStart;
                // 在最后一个字符后绘制图标
                icon.setBounds((int) iconX, (int) lineCenterY, (int) (iconX + iconWidth), (int) (lineCenterY + iconHeight));
                icon.draw(canvas);
            }
        }
    }
}
