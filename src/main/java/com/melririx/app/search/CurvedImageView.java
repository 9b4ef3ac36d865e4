/*
 * Image view that draws its bitmap scaled separately in width and height and centred in the view,
 * with both scales set from outside. The drawable must be a BitmapDrawable, or the cast in onDraw
 * throws.
 */
package com.melririx.app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public class CurvedImageView extends AppCompatImageView {
    private Paint paint;
    private Matrix matrix = new Matrix();
    /**
     * Both scales start at 0, so the bitmap draws at zero size until both setters are called.
     */
    private float widthScale;
    private float heightCompression;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int scaledWidth = (int) (bitmapWidth * widthScale);
        int scaledHeight = (int) (bitmapHeight * heightCompression);

        // 重置 Matrix
        matrix.reset();
        // 设置宽度和高度的变换
        matrix.setScale(widthScale, heightCompression);

        // 计算偏移量
        float dx = (viewWidth - scaledWidth) / 2f;
        // Centring offset: a 1000-wide view and an 800-wide bitmap at widthScale 0.5 give scaled
        // 400 and dx 300.
        float dy = (viewHeight - scaledHeight) / 2f;

        // Save and restore undo the translate, so later drawing on this canvas is not shifted.
        canvas.save();
        canvas.translate(dx, dy);
        // 绘制图像
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    // 提供方法以更新高度压缩率
    public void setHeightCompression(float heightCompression) {
        this.heightCompression = heightCompression;
        invalidate(); // 更新视图
    }

    // 提供方法以更新宽度缩放率
    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
        invalidate(); // 更新视图
    }

    protected CurvedImageView(Context context) {
        super(context);
    }
}
