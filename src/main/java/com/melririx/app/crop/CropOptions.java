package com.melririx.app.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Settings of one crop: the starting window (in bitmap pixels), the output file and its format.
 * The screens read and write the fields directly.
 */
public class CropOptions {
    /** Starting crop window, in bitmap pixels; null leaves the whole image. */
    public Rect cropRect;
    public Rect initialCropRect;
    public Rect initialCropWindowRect;
    /** Degrees applied once the image is set; -1 keeps the image as it is. */
    public int initialRotation = -1;
    public boolean fixAspectRatio = false;
    public boolean autoZoom = true;
    public boolean autoZoomEnabled = true;
    public boolean showProgressBar = true;
    public boolean featureEnabled = true;
    public boolean noOutputImage = false;
    public Uri outputUri;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputWidth = 0;
    public int outputHeight = 0;
    public int outputRequestWidth = 0;
    public int outputRequestHeight = 0;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
}
