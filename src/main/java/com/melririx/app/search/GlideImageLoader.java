/*
 * Lets the picture-picker library's ImageEngine draw images through Glide, each call loading one
 * URL into the given ImageView. Album covers are decoded as small rounded bitmaps and grid cells
 * as 130x130 centre-cropped drawables. The general loaders size either to the view or to the
 * caller's maximum, and pause and resume act on the Glide requests tied to the context.
 */
package com.melririx.app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * A lazy holder creates the single instance on the first getInstance call. Every method returns
 * without loading when ActivityCompatHelper rejects the context.
 */
public class GlideImageLoader implements ImageEngine {
    /**
     * The JVM initialises this holder once, under its class-initialisation lock, so concurrent
     * first calls still share one instance.
     */
    private static final class InstanceHolder {
        private static final GlideImageLoader INSTANCE = new GlideImageLoader();
    }

    public static GlideImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GlideImageLoader() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context))
            return;
        // There is no override, so Glide sizes the load from the ImageView itself.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context))
            return;
        // Loads at a fixed 130x130. CenterCrop is passed before RoundedCorners(8).
        RequestBuilder requestBuilder = Glide.with(context)
                .asBitmap().load(url).override(130, 130)
                .sizeMultiplier(0.5f)
                // 设置圆角
                .transform(new CenterCrop(), new RoundedCorners(8));
        // sizeMultiplier(0.5f) halves the override, so the bitmap is decoded at 65x65 before
        // cropping; the 8 in RoundedCorners is in pixels.
        requestBuilder.into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context))
            return;
        // Unlike album covers, this keeps Glide's default Drawable type, with no size multiplier
        // or corner rounding.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url).override(130, 130)
                .centerCrop();
        requestBuilder.into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context))
            return;
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context))
            return;
        Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context))
            return;
        // maxWidth and maxHeight are passed straight through as the override size.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url).override(maxWidth, maxHeight);
        requestBuilder.into(imageView);
    }
}
