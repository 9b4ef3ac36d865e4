/*
 * Shows a record thumbnail and a right arrow and keeps a list of PhotoInfo. addPhoto and addPhotos
 * append to the list and show the arrow only while the list holds items. flyToRecordPhoto animates
 * a source image onto the thumbnail, then resets the source, shows the bitmap, calls back and
 * plays a pop on the thumbnail. The remaining methods expose the two images' backgrounds, click
 * listeners and the list.
 */
package com.melririx.app.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melririx.app.R;
import com.melririx.app.model.NormalCallback;

import java.util.ArrayList;
import java.util.List;

public class RecordQuestionView extends LinearLayout {

    private LinearLayout llRecordQuestionRoot;
    private ImageView ivRecordPhoto;
    private ImageView ivRightArrow;
    /**
     * Shared by reference with callers of getResultList and setResultList. The arrow's visibility
     * is recomputed only by addPhoto and addPhotos.
     */
    private ArrayList<PhotoInfo> resultList = new ArrayList<>();

    public RecordQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_record_question, this, true);
        llRecordQuestionRoot = findViewById(R.id.ll_record_question_root);
        ivRecordPhoto = findViewById(R.id.iv_record_photo);

        ivRightArrow = findViewById(R.id.iv_right_arrow);
        // Starts hidden because the list starts empty; INVISIBLE still reserves the arrow's space
        // in the layout.
        ivRightArrow.setVisibility(INVISIBLE);
    }

    public void addPhotos(List<PhotoInfo> photos) {
        if (resultList != null) {
            // photos must be non-null, since ArrayList.addAll throws on null.
            resultList.addAll(photos);
        } else {
            resultList = new ArrayList<>();
        }
        updateArrowVisibility();
    }

    private void updateArrowVisibility() {
        if (resultList == null || resultList.isEmpty()) {
            ivRightArrow.setVisibility(INVISIBLE);
        } else {
            ivRightArrow.setVisibility(VISIBLE);
        }
    }

    public void addPhoto(PhotoInfo photo) {
        if (resultList != null) {
            resultList.add(photo);
        } else {
            resultList = new ArrayList<>();
        }
        updateArrowVisibility();
    }


    public void flyToRecordPhoto(ImageView sourcePhoto, Bitmap bitmap, NormalCallback callback) {
        ImageAnimator.animateToTarget(sourcePhoto, ivRecordPhoto,
                new AnimatorListenerAdapter() {
                    // Runs once the fly animation ends. The source is hidden and its translation
                    // and scale reset so it can show again at its original place. Only then does
                    // the thumbnail get the bitmap, and callback, which must be non-null, runs
                    // before the pop animation.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        sourcePhoto.setVisibility(GONE);
                        sourcePhoto.setTranslationX(0);
                        sourcePhoto.setTranslationY(0);
                        sourcePhoto.setScaleX(1f);
                        sourcePhoto.setScaleY(1f);
                        ivRecordPhoto.setImageBitmap(bitmap);
                        callback.onResult();
                        ImageAnimator.playPopAnimation(ivRecordPhoto);

                    }
                });
    }

    public ImageView getIvRecordPhoto() {
        return ivRecordPhoto;
    }

    public ImageView getIvRightArrow() {
        return ivRightArrow;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PhotoInfo> getResultList() {
        return resultList;
    }

    public void setRecordPhotoBackground(Drawable background) {
        ivRecordPhoto.setBackground(background);
    }

    public void setRecordPhotoClickListener(DebouncedClickListener listener) {
        ivRecordPhoto.setOnClickListener(listener);
    }

    /**
     * Keeps the given list by reference and turns null into an empty list; the arrow is not
     * refreshed here.
     */
    public void setResultList(ArrayList<PhotoInfo> resultList) {
        if (resultList != null) {
            this.resultList =  resultList;
        } else {
            this.resultList = new ArrayList<>();
        }
    }

    public void setRightArrowBackground(Drawable background) {
        ivRightArrow.setBackground(background);
    }

    public void setRightArrowClickListener(DebouncedClickListener listener) {
        ivRightArrow.setOnClickListener(listener);
    }

    public void setRecordPhotoBackground(int resId) {
        ivRecordPhoto.setBackgroundResource(resId);
    }

    public void setRightArrowBackground(int resId) {
        ivRightArrow.setBackgroundResource(resId);
    }
}
