package com.melririx.app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.OutputStream;

import app.util.BitmapUtils;

/**
 * The app's cropper: shows a bitmap fitted in the view with a crop window over it that the finger
 * moves by its inside, edges or corners. The window is kept in bitmap pixels, so the screens set
 * and read it in the coordinates of the bitmap they gave.
 */
public class CropImageView extends AppCompatImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetCropOverlayReleasedListener {
        void onCropOverlayReleased(Rect rect);
    }

    /** What a crop gives back: the written file (null on error), the error and the crop mode. */
    public interface CropResult {
        Uri getUri();

        Exception getError();

        int getCropMode();
    }

    /** How the written crop is sized against the requested width and height. */
    public enum RequestSizeOptions {
        NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
    }

    /** Smallest window side, in bitmap pixels. */
    private static final float MIN_SIDE = 20f;
    private static final int MOVE = 0, LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private Bitmap bitmap;
    private Uri imageUri;
    private final RectF cropRect = new RectF();
    private Rect pendingCropRect;
    private int rotatedDegrees = 0;
    private boolean locked = false;
    private boolean fingerMoved = false;
    private boolean showInnerCover = false;
    private int cropMode = 1;

    private int dragEdges = -1;
    private float lastX, lastY;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint();

    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private OnSetCropOverlayReleasedListener onSetCropOverlayReleasedListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        coverPaint.setColor(0x99000000);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setOnSetCropOverlayReleasedListener(OnSetCropOverlayReleasedListener listener) {
        onSetCropOverlayReleasedListener = listener;
    }

    /** Shows the bitmap with the crop window over all of it, or over the rect set before it. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        rotatedDegrees = 0;
        super.setImageBitmap(bm);
        if (bm != null) {
            cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
            if (pendingCropRect != null) {
                setCropRect(pendingCropRect);
                pendingCropRect = null;
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Decodes the image and shows it; the listener hears of it (with the error, if any) once the
     * view's queue runs.
     */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        Exception error = null;
        try {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                Bitmap decoded = BitmapUtils.decodeFilePath(uri.getPath());
                if (decoded == null) {
                    throw new IOException("Cannot decode " + uri);
                }
                setImageBitmap(decoded);
            } else {
                setImageBitmap(BitmapUtils.decodeUri(getContext(), uri));
            }
        } catch (IOException e) {
            error = e;
        }
        Exception loadError = error;
        post(() -> {
            if (onSetImageUriCompleteListener != null) {
                onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, loadError);
            }
        });
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** Places the window at the rect, in bitmap pixels, clamped inside the image. */
    public void setCropRect(Rect rect) {
        if (rect == null) {
            return;
        }
        if (bitmap == null) {
            pendingCropRect = new Rect(rect);
            return;
        }
        cropRect.set(rect);
        cropRect.sort();
        cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    /** The window's corners in bitmap pixels: left-top, right-top, right-bottom, left-bottom. */
    public float[] getCropPoints() {
        return new float[]{
                cropRect.left, cropRect.top,
                cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom,
                cropRect.left, cropRect.bottom
        };
    }

    public Rect getWholeImageRect() {
        if (bitmap == null) {
            return null;
        }
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Turns the image clockwise by the degrees (a multiple of 90), the window with it. */
    public void rotateImage(int degrees) {
        if (bitmap == null || degrees % 90 != 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        RectF window = new RectF(cropRect);
        matrix.mapRect(window);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        window.offset(-bounds.left, -bounds.top);
        int degreesSoFar = rotatedDegrees;
        setImageBitmap(rotated);
        rotatedDegrees = ((degreesSoFar + degrees) % 360 + 360) % 360;
        cropRect.set(window);
        invalidate();
    }

    public void rotateBy(int degrees) {
        rotateImage(degrees);
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setRotatedDegrees(int degrees) {
        rotateImage(degrees - rotatedDegrees);
    }

    /** Stops the finger from moving the window, e.g. while its content is being read. */
    public void lockCrop() {
        locked = true;
    }

    /** Lets the finger move the window again, where it is. */
    public void unlockCrop() {
        locked = false;
    }

    /** The mode the crop results report (getCropMode). */
    public void setCropMode(int mode) {
        cropMode = mode;
    }

    /** Unlocks the window and puts it back over the whole image. */
    public void resetCrop() {
        locked = false;
        fingerMoved = false;
        if (bitmap != null) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** Whether the finger has moved the window since the image was set or reset. */
    public boolean getFingerMoveFlag() {
        return fingerMoved;
    }

    /** Darkens the inside of the window instead of the outside. */
    public void setShowInnerCover(boolean show) {
        showInnerCover = show;
        invalidate();
    }

    /** Bitmap pixels per view pixel across; 1 before the view is laid out. */
    public float getScaleFactorWidth() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return bitmap == null || values[Matrix.MSCALE_X] == 0 ? 1f : 1f / values[Matrix.MSCALE_X];
    }

    /** Bitmap pixels per view pixel down; 1 before the view is laid out. */
    public float getScaleFactorHeight() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return bitmap == null || values[Matrix.MSCALE_Y] == 0 ? 1f : 1f / values[Matrix.MSCALE_Y];
    }

    /**
     * Cuts the window out of the bitmap, writes it to the uri and tells the crop listener, on the
     * view's queue, with the written uri or the error.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        Uri written = null;
        Exception error = null;
        try {
            Rect rect = getCropRect();
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top,
                    Math.max(1, rect.width()), Math.max(1, rect.height()));
            if (options != RequestSizeOptions.NONE && options != RequestSizeOptions.SAMPLING
                    && reqWidth > 0 && reqHeight > 0) {
                float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
                if (options == RequestSizeOptions.RESIZE_EXACT) {
                    cropped = Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
                } else if (scale < 1 || options == RequestSizeOptions.RESIZE_FIT) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
            }
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                cropped.compress(format, quality, out);
            }
            written = saveUri;
        } catch (Exception e) {
            error = e;
        }
        CropResult result = new CropResultImpl(imageUri, written, error, getCropPoints(), getCropRect(),
                rotatedDegrees, getWholeImageRect(), cropMode);
        post(() -> {
            if (onCropImageCompleteListener != null) {
                onCropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }

    /** The window in view pixels, through the matrix that fits the image in the view. */
    private RectF windowOnView() {
        RectF onView = new RectF(cropRect);
        getImageMatrix().mapRect(onView);
        onView.offset(getPaddingLeft(), getPaddingTop());
        return onView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = windowOnView();
        if (showInnerCover) {
            canvas.drawRect(window, coverPaint);
        } else {
            Path outside = new Path();
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addRect(window, Path.Direction.CW);
            canvas.drawPath(outside, coverPaint);
        }
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || locked) {
            return super.onTouchEvent(event);
        }
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = edgesAt(point[0], point[1], 24 * getResources().getDisplayMetrics().density * getScaleFactorWidth());
                lastX = point[0];
                lastY = point[1];
                return dragEdges >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragEdges >= 0) {
                    drag(point[0] - lastX, point[1] - lastY);
                    lastX = point[0];
                    lastY = point[1];
                    fingerMoved = true;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragEdges >= 0 && onSetCropOverlayReleasedListener != null) {
                    onSetCropOverlayReleasedListener.onCropOverlayReleased(getCropRect());
                }
                dragEdges = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Which edges a touch at (x, y) grabs: a mix of LEFT/TOP/RIGHT/BOTTOM, MOVE inside, -1 outside. */
    private int edgesAt(float x, float y, float slop) {
        int edges = 0;
        if (y >= cropRect.top - slop && y <= cropRect.bottom + slop) {
            if (Math.abs(x - cropRect.left) <= slop) edges |= LEFT;
            else if (Math.abs(x - cropRect.right) <= slop) edges |= RIGHT;
        }
        if (x >= cropRect.left - slop && x <= cropRect.right + slop) {
            if (Math.abs(y - cropRect.top) <= slop) edges |= TOP;
            else if (Math.abs(y - cropRect.bottom) <= slop) edges |= BOTTOM;
        }
        if (edges == 0 && !cropRect.contains(x, y)) {
            return -1;
        }
        return edges;
    }

    private void drag(float dx, float dy) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (dragEdges == MOVE) {
            dx = Math.max(-cropRect.left, Math.min(width - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(height - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        if ((dragEdges & LEFT) != 0) cropRect.left = Math.max(0, Math.min(cropRect.right - MIN_SIDE, cropRect.left + dx));
        if ((dragEdges & RIGHT) != 0) cropRect.right = Math.min(width, Math.max(cropRect.left + MIN_SIDE, cropRect.right + dx));
        if ((dragEdges & TOP) != 0) cropRect.top = Math.max(0, Math.min(cropRect.bottom - MIN_SIDE, cropRect.top + dy));
        if ((dragEdges & BOTTOM) != 0) cropRect.bottom = Math.min(height, Math.max(cropRect.top + MIN_SIDE, cropRect.bottom + dy));
    }
}
