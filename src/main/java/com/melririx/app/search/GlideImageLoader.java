package com.melririx.app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import contextutil.ContextChecker;
import imageloader.ImageLoader;
import transform.CenterCropTransform;
import transform.RoundedCornersTransform;

/**
 * A lazy holder creates the single instance on the first getInstance call. Every method returns
 * without loading when ContextChecker rejects the context.
 */
public class GlideImageLoader implements ImageLoader {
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
        if (!ContextChecker.isValid(context))
            return;
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadCoverImage(Context context, String url, ImageView imageView) {
        if (!ContextChecker.isValid(context))
            return;
        // Loads at a fixed 130x130. CenterCropTransform is passed before
        // RoundedCornersTransform(8).
        RequestBuilder requestBuilder = Glide.with(context)
                .b().load(url).override(130, 130)
                .d0(0.5f)
                // 设置圆角
                .k0(new CenterCropTransform(), new RoundedCornersTransform(8));
        requestBuilder.into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        if (!ContextChecker.isValid(context))
            return;
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url).override(130, 130)
                .c();
        requestBuilder.into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ContextChecker.isValid(context))
            return;
        Glide.with(context).l();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ContextChecker.isValid(context))
            return;
        Glide.with(context).m();
    }

    @Override
    public void loadImageWithSize(Context context, ImageView v, String url, int w100, int h100) {
        if (!ContextChecker.isValid(context))
            return;
        // w100 and h100 are passed straight through as the override size.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url).override(w100, h100);
        requestBuilder.into(v);
    }
}
