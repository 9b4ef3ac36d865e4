package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers of the search screens: decoding, saving, the 640x640 letterbox the question
 * detector takes, its NV21 bytes, and mapping detector points back to the photo.
 */
public class BitmapUtils {
    /** Side of the square the detector works on. */
    private static final int DETECT_SIZE = 640;

    public static Bitmap decodeFilePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes a file uri given as a string, such as "file:///.../crop.jpg", or a plain path. */
    public static Bitmap loadFromUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        String path = uri.getScheme() == null ? uriString : uri.getPath();
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }

    /** Copies a content uri into a new file of the cache dir and returns its path, or null. */
    public static String copyUriToTempFile(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("BitmapUtils", "copy failed: " + uri, e);
            return null;
        }
    }

    /** Degrees the EXIF orientation of a JPEG asks for; 0 when there is none or it cannot be read. */
    public static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Writes the bitmap as a JPEG of quality 100; errors are logged. */
    public static void saveAsJpeg(Bitmap bitmap, File file) {
        try {
            saveBitmapToFile(bitmap, file);
        } catch (IOException e) {
            Log.e("BitmapUtils", "save failed: " + file, e);
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    public static File saveBitmapToTempFile(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("crop_", ".jpg");
        saveBitmapToFile(bitmap, file);
        return file;
    }

    /**
     * Scales the bitmap to fit 640x640, keeping its aspect ratio, and centres it on a white
     * square. Example: 1280x960 becomes 640x480 with 80 px above and below.
     */
    public static Bitmap letterboxTo640(Bitmap bitmap) {
        float ratio = Math.min((float) DETECT_SIZE / bitmap.getWidth(), (float) DETECT_SIZE / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap square = Bitmap.createBitmap(DETECT_SIZE, DETECT_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.WHITE);
        int left = (DETECT_SIZE - width) / 2;
        int top = (DETECT_SIZE - height) / 2;
        canvas.drawBitmap(scaled, null, new Rect(left, top, left + width, top + height), null);
        return square;
    }

    /**
     * Maps a point of the normalizedWidth x normalizedHeight letterbox (see letterboxTo640) back
     * to the actualWidth x actualHeight bitmap, clamped inside it. Returns {x, y}.
     */
    public static float[] mapPointToBitmap(float x, float y, float normalizedWidth, float normalizedHeight,
                                           float actualWidth, float actualHeight) {
        float ratio = Math.min(normalizedWidth / actualWidth, normalizedHeight / actualHeight);
        int left = (int) (normalizedWidth - Math.round(actualWidth * ratio)) / 2;
        int top = (int) (normalizedHeight - Math.round(actualHeight * ratio)) / 2;
        float mappedX = Math.max(0, Math.min(actualWidth, (x - left) / ratio));
        float mappedY = Math.max(0, Math.min(actualHeight, (y - top) / ratio));
        return new float[]{mappedX, mappedY};
    }

    /**
     * NV21 bytes of the bitmap: the full-size Y plane, then interleaved V and U at half size in
     * each direction. Width and height are rounded down to even numbers for the chroma plane.
     */
    public static byte[] bitmapToNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = argb[j * width + i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < nv21.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return nv21;
    }
}
