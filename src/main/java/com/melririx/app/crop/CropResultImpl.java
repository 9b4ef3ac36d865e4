package com.melririx.app.crop;

import android.graphics.Rect;
import android.net.Uri;

/**
 * The result of one crop: the written crop file (null on error), the error, and the mode of the
 * crop. The source uri, points, window, rotation and whole-image rect are taken as the cropper
 * hands them over; the callers read only the first three.
 */
public class CropResultImpl implements CropImageView.CropResult {
    private final Uri uri;
    private final Exception error;
    private final int cropMode;

    public CropResultImpl(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                          int rotation, Rect wholeImageRect, int cropMode) {
        this.uri = uri;
        this.error = error;
        this.cropMode = cropMode;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public int getCropMode() {
        return cropMode;
    }
}
