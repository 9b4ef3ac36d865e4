/*
 * Compound view made of a record photo and a right arrow that also holds a list of PhotoInfo
 * results. setResultList, appendResults and addResult each keep the list within maxLimit, then
 * update the arrow so it is visible only while the list is non-empty. animateIntoRecordPhoto moves
 * an image onto the record photo, then shows the bitmap there, notifies the caller and plays a
 * pop.
 */
package com.melririx.app.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melririx.app.R;
import com.melririx.app.model.NormalCallback;

import java.util.ArrayList;
import java.util.List;

public class ErasureResultView extends LinearLayout {

    private LinearLayout llRecordQuestionRoot;
    private ImageView ivRecordPhoto;
    private ImageView ivRightArrow;
    private ArrayList<PhotoInfo> resultList = new ArrayList<>();
    /**
     * Default cap of 20; a later change does not trim a list that is already longer.
     */
    private int maxLimit = 20;

    public ErasureResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_record_question, this, true);
        llRecordQuestionRoot = findViewById(R.id.ll_record_question_root);
        ivRecordPhoto = findViewById(R.id.iv_record_photo);
        ivRightArrow = findViewById(R.id.iv_right_arrow);

        // Hidden at first because the list starts empty; INVISIBLE keeps the arrow's space in the
        // layout.
        ivRightArrow.setVisibility(INVISIBLE);
    }

    private void updateArrowVisibility() {
        if (resultList == null || resultList.isEmpty()) {
            ivRightArrow.setVisibility(INVISIBLE);
        } else {
            ivRightArrow.setVisibility(VISIBLE);
        }
    }

    public void setResultList(ArrayList<PhotoInfo> list) {
        if (list != null) {
            if (list.size() > maxLimit) {
                // Keeps the first maxLimit items: 25 items with limit 20 keep indices 0 to 19.
                // Copying detaches the stored list from the caller's list and from the subList
                // view.
                resultList = new ArrayList<>(list.subList(0, maxLimit));
            } else {
                resultList = new ArrayList<>(list);
            }
        } else {
            // A null list clears the results.
            resultList = new ArrayList<>();
        }

        // 更新箭头可见性
        updateArrowVisibility();
    }

    public void appendResults(List<PhotoInfo> list) {
        if (list == null || list.isEmpty()) return;

        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        // Appends first and trims afterwards, so the oldest items win: 15 held plus 10 new with
        // limit 20 keeps the 15 and the first 5 new.
        resultList.addAll(list);

        if (resultList.size() > maxLimit) {
            resultList = new ArrayList<>(resultList.subList(0, maxLimit));
        }

        updateArrowVisibility();
    }

    public void addResult(PhotoInfo photoInfo) {
        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        // At the cap the item is dropped and the arrow is left as it was.
        if (resultList.size() >= maxLimit) {
            // 超过最大限制，忽略
            return;
        }

        resultList.add(photoInfo);
        updateArrowVisibility();
    }

    public void setRecordPhotoBackground(int resourceId) {
        ivRecordPhoto.setBackgroundResource(resourceId);
    }

    public void setRecordPhotoBackground(Drawable drawable) {
        ivRecordPhoto.setBackground(drawable);
    }

    public void setRightArrowBackground(int resourceId) {
        ivRightArrow.setBackgroundResource(resourceId);
    }

    public void setRightArrowBackground(Drawable drawable) {
        ivRightArrow.setBackground(drawable);
    }

    /**
     * The callback must be non-null; it runs once the animation ends, after fromView is hidden and
     * reset and the bitmap is set on the record photo.
     */
    public void animateIntoRecordPhoto(ImageView fromView, Bitmap bitmap, NormalCallback callback) {
        ImageAnimator.animateToTarget(fromView, ivRecordPhoto, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 隐藏原始的视图
                fromView.setVisibility(View.GONE);
                // Translation and scale go back to their defaults so fromView appears in its usual
                // place when shown again.
                fromView.setTranslationX(0f);
                fromView.setTranslationY(0f);
                fromView.setScaleX(1f);
                fromView.setScaleY(1f);

                // 更新目标视图
                ivRecordPhoto.setImageBitmap(bitmap);

                // 通知动画完成
                callback.onResult();

                // 播放弹性动画
                ImageAnimator.playPopAnimation(ivRecordPhoto);
            }
        });
    }

    public void setRecordPhotoClickListener(DebouncedClickListener listener) {
        ivRecordPhoto.setOnClickListener(listener);
    }

    public void setRightArrowClickListener(DebouncedClickListener listener) {
        ivRightArrow.setOnClickListener(listener);
    }

    // Getter方法
    public ImageView getIvRecordPhoto() {
        return ivRecordPhoto;
    }

    public ImageView getIvRightArrow() {
        return ivRightArrow;
    }

    /**
     * Returns the live list, so changes made through it skip the cap and the arrow update.
     */
    public ArrayList<PhotoInfo> getResultList() {
        return resultList;
    }

    // Setter for maxLimit
    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    // Getter for maxLimit
    public int getMaxLimit() {
        return maxLimit;
    }
}
