/*
 * Custom view that draws a filled circle sized to its shorter side, with a white number centred in
 * it; setNumber clamps the value to 1–100 and redraws.
 */
package com.melririx.app.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.ScreenUtils;

public class CircleNumberView extends View {
    private Paint fillPaint, textPaint;
    /**
     * Starts at 0, so 0 is drawn until setNumber is first called, though setNumber itself never
     * stores less than 1.
     */
    private int number = 0;

    public CircleNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // 填充画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#3F93FF")); // 设置背景颜色
        fillPaint.setStyle(Paint.Style.FILL);

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE); // 文字颜色
        textPaint.setTextSize(ScreenUtils.dpToPx(context,12)); // 文字大小
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算圆心和半径
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;

        // 绘制圆形背景
        float radius = Math.min(centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 计算文字的 baseline
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the average of ascent and descent drops the baseline
        // to centre the glyphs; ascent -11 and descent 3 put it 4 below centre.
        float yPos = centerY - ((fontMetrics.ascent + fontMetrics.descent) / 2f);

        // 绘制数字文字
        canvas.drawText(String.valueOf(number), centerX, yPos, textPaint);
    }

    // 设置要显示的数字
    public void setNumber(int number) {
        if (number < 1) {
            number = 1;
        }
        if (number > 100) {
            number = 100;
        }
        this.number = number;
        invalidate(); // 刷新视图
    }
}
