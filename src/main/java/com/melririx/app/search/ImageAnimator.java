/*
 * Runs two one-shot scale animations on ImageViews. animateToTarget plays an 800 ms shrink to 85%,
 * then an 800 ms phase that scales the view to 44dp and moves it onto the target's top-left, so
 * the listener's end callback comes after about 1600 ms. playPopAnimation springs a view from 80%
 * to full size over 1000 ms with an elastic overshoot.
 */
package com.melririx.app.search;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.widget.ImageView;

import app.util.ScreenUtils;

/**
 * 图片动画类
 */
public class ImageAnimator {
    /**
     * 播放图标移动动画
     * 1.播放缩小动画
     * 2.缩小完成后，同时播放缩放与移动到目标控件上的动画
     *
     * @param sourceView 初始对象
     * @param targetView 目标对象
     * @param listener 动画监听器
     */
    public static void animateToTarget(ImageView sourceView, ImageView targetView, AnimatorListenerAdapter listener) {
        System.out.println("photoW0,photoH0:" + sourceView.getWidth() + "||" + sourceView.getHeight());
        int duration = 800;

        // 播放缩小动画
        // 定义初始尺寸和缩放动画参数，使图片变小
        float initialScale = 1f;
        float finalScale = 0.85f;
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(sourceView, "scaleX", initialScale, finalScale);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(sourceView, "scaleY", initialScale, finalScale);
        AnimatorSet scaleDownAnimatorSet = new AnimatorSet();
        scaleDownAnimatorSet.playTogether(scaleDownX, scaleDownY);
        scaleDownAnimatorSet.setDuration(duration);

        // 移动到目标控件上的动画，需在缩放动画之后执行
        // 获取sourceView原始大小
        int originalWidth = sourceView.getWidth();
        int originalHeight = sourceView.getHeight();
        // 获取目标控件的位置
        Rect targetRect = new Rect();
        targetView.getGlobalVisibleRect(targetRect);
        // targetRect is in root-view coordinates, while getLeft() and getTop() are relative to
        // sourceView's parent, so this offset is exact only when that parent's origin matches the
        // root's.
        float targetX = targetRect.left - sourceView.getLeft();
        float targetY = targetRect.top - sourceView.getTop();
        // 应用缩小效果
        float targetWidth = ScreenUtils.dpToPx(sourceView.getContext(), 44); // 缩小后的目标宽度
        float targetHeight = ScreenUtils.dpToPx(sourceView.getContext(), 44); // 缩小后的目标高度
        // 计算缩放比例
        float scaleX = targetWidth / originalWidth;
        float scaleY = targetHeight / originalHeight;

        // 计算视觉偏移（基于中心点缩放）
        float offsetX = originalWidth * (1 - scaleX) / 2;
        float offsetY = originalHeight * (1 - scaleY) / 2;

        // 创建缩小动画
        ObjectAnimator scaleViewAnimatorX = ObjectAnimator.ofFloat(sourceView, "scaleX", finalScale, scaleX);
        ObjectAnimator scaleViewAnimatorY = ObjectAnimator.ofFloat(sourceView, "scaleY", finalScale, scaleY);

        // Translation starts from 0, so any translation already on the view is discarded at the
        // start.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(sourceView, "translationX", 0f, targetX - offsetX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(sourceView, "translationY", 0f, targetY - offsetY);

        // 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleViewAnimatorX, scaleViewAnimatorY, animatorX, animatorY);
        animatorSet.setDuration(duration);

        // 需要在缩放动画之后执行移动动画
        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playSequentially(scaleDownAnimatorSet, animatorSet); // 顺序执行：先缩小，再移动

        // 如果传入了listener，则添加到动画上
        if (listener != null) {
            showAnimatorSet.addListener(listener);
        }
        showAnimatorSet.start();
    }


    public static void playPopAnimation(ImageView imageView) {
        float finalScale = 1f;
        float initialScale = 0.8f;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", initialScale, finalScale);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", initialScale, finalScale);
        AnimatorSet popAnimatorSet = new AnimatorSet();
        popAnimatorSet.setDuration(1000);
        popAnimatorSet.setInterpolator(new ElasticInterpolator(0.4f));
        popAnimatorSet.playTogether(animatorX, animatorY);
        popAnimatorSet.start();
    }
}
