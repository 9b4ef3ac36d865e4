/*
 * A compound view for an AI answer panel. It inflates its layout into itself and reads its XML
 * attributes once, to set the title, the icon drawable, whether the copy and regenerate labels
 * show, and whether the announcement appears; it also seeds the locked flag from the stored
 * vipState. A click on the icon either posts a BuyEvent or, when locked is true, shows the web
 * view and the loading animation and hands rendering to the MathRenderer given to
 * setAnalysisClickListener. Tapping the rendered content copies its LaTeX source to the clipboard.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.melririx.app.R;
import com.melririx.app.mathjax.MathJaxWebView;
import app.util.PreferenceStore;
import app.util.StringUtils2;

import event.BuyEvent;

public class AiAnalysisView extends LinearLayout {
    public View rootView;
    private TextView titleTv;
    private ImageView analysisIcon;
    public MathJaxWebView contentWebView;
    public ImageView loadingImage;
    private boolean isAiAnalysis;
    /**
     * Starts false and is only set in initView when attributes are present, or by setIsVip. While
     * it is false, an icon click posts a BuyEvent instead of rendering.
     */
    private boolean locked = false;
    private LinearLayout announcementLayout;
    /**
     * Read from XML with a default of true. onAnalysisClick only ever makes the announcement
     * layout visible and never hides it.
     */
    private boolean showAnnouncement; // 是否显示声明
    public TextView copyTv;
    public TextView reGenerateTv;

    public AiAnalysisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so rootView is this and every
        // findViewById below searches its children.
        rootView = inflater.inflate(R.layout.ai_anlysis_view, this, true);

        titleTv = rootView.findViewById(R.id.tv_ai_title);
        analysisIcon = rootView.findViewById(R.id.iv_ai_analysis);
        contentWebView = rootView.findViewById(R.id.tv_ai_content);
        loadingImage = rootView.findViewById(R.id.iv_text_loading);

        // Glide loads the animated loading drawable once, at construction. The image is then
        // hidden until onAnalysisClick shows it.
        Glide.with(this)
            .asDrawable()
            .load(R.drawable.text_loading)
            .into(loadingImage);

        loadingImage.setVisibility(View.GONE);

        // 点击复制latex
        contentWebView.setOnClickListener(
            view -> {
                copyLatex(context, view);
            }
        );

        announcementLayout = rootView.findViewById(R.id.ll_announcement);

        copyTv = rootView.findViewById(R.id.tv_copy);
        reGenerateTv = rootView.findViewById(R.id.tv_re_generate);

        // Attributes are only read when the view is created from XML. Otherwise isAiAnalysis and
        // showAnnouncement stay false and no icon background is set here.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AiAnalysisView);

            // A missing value reads as 0, which leaves locked false.
            int vipState = PreferenceStore.getInstance("UserInfo").getInt("vipState", 0);
            String title = typedArray.getString(R.styleable.AiAnalysisView_title);
            isAiAnalysis = typedArray.getBoolean(R.styleable.AiAnalysisView_isAiAnalysis,false);
            showAnnouncement = typedArray.getBoolean(R.styleable.AiAnalysisView_showAnnouncement,true);
            boolean showCopyText = typedArray.getBoolean(R.styleable.AiAnalysisView_showCopyTv,false);
            copyTv.setVisibility(showCopyText?VISIBLE:GONE);
            boolean showReGenerateText = typedArray.getBoolean(R.styleable.AiAnalysisView_showReGenerateTv,false);
            reGenerateTv.setVisibility(showReGenerateText?VISIBLE:GONE);

            if (StringUtils2.isNotEmpty(title)) {
                this.titleTv.setText(title);
            }
            // 处理是否vip
            locked = vipState > 0;
            if (locked) {
                // 是vip
                if (isAiAnalysis) {
                    analysisIcon.setBackgroundResource(R.drawable.ai_analysis_query_answer);
                } else {
                    // 显示ai解析icon
                    analysisIcon.setBackgroundResource(R.drawable.ai_query_answer);
                }
            } else {
                // 未解锁
                if (isAiAnalysis) {
                    analysisIcon.setBackgroundResource(R.drawable.ai_analysis_icon);
                } else {
                    // 未解锁
                    analysisIcon.setBackgroundResource(R.drawable.ai_vip_icon);
                }
            }

            // 注意一定要调用此方法回收对象
            typedArray.recycle();
        }
    }

    /**
     * Copies the LaTeX source held by the web view, not the rendered text. The view argument is
     * not used.
     */
    private void copyLatex(Context context, View view) {
        // 复制latex
        String latex = contentWebView.getLatex();
        StringUtils2.copyText(context, latex);
    }

    /**
     * When locked is false, this posts a BuyEvent with source "Buy", calls the callback and returns
     * without rendering. The callback is used without a null check.
     */
    private void onAnalysisClick(
        FloatClickCallback callback, MathRenderer mathRenderer, View view) {
        if (!locked) {
            BuyEvent buyEvent = new BuyEvent();
            buyEvent.source = "Buy";
            EventBus.getDefault().post(buyEvent);
            callback.onClick();
            return;
        }
        // The clicked icon hides itself, so rendering can't be started from it again. Nothing in
        // this class hides the loading image afterwards; it is passed to the renderer together
        // with the web view.
        view.setVisibility(GONE);
        contentWebView.setVisibility(VISIBLE);
        loadingImage.setVisibility(VISIBLE);
        if (showAnnouncement) {
            announcementLayout.setVisibility(VISIBLE);
        }
        mathRenderer.render(getContext(), contentWebView, loadingImage);
    }

    /**
     * Only the label text changes here and in showCopyState. Callers decide when to switch between
     * the two strings.
     */
    public void showCopiedState(){
        copyTv.setText(R.string.copied);
    }

    // 解析的点击事件
    public void setAnalysisClickListener(
        MathRenderer mathRenderer, FloatClickCallback clickCallback) {
        // Replaces any earlier listener on the icon. The renderer and callback are captured and
        // reused on every click.
        analysisIcon.setOnClickListener(
            view -> {
                onAnalysisClick(clickCallback, mathRenderer, view);
            });
    }

    public void showCopyState(){
        copyTv.setText(R.string.copy);
    }

    // 设置是否vip
    public void setIsVip(Boolean isVip) {
        // A null argument is handled the same as false. Only the flag and the icon background
        // change; panels that are already shown stay as they are.
        locked = isVip == null || !isVip;
        if (locked) {
            if (isAiAnalysis) {
                analysisIcon.setBackgroundResource(R.drawable.ai_analysis_query_answer);
            } else {
                // 显示ai解析icon
                analysisIcon.setBackgroundResource(R.drawable.ai_query_answer);
            }
        } else {
            if (isAiAnalysis) {
                analysisIcon.setBackgroundResource(R.drawable.ai_analysis_icon);
            } else {
                analysisIcon.setBackgroundResource(R.drawable.ai_vip_icon);
            }
        }
    }

    /**
     * Only swaps the icon between two drawables. It leaves locked and isAiAnalysis untouched, so
     * click behaviour does not change with this call.
     */
    public void setVipState(int vipState){
        if (vipState>0){
            analysisIcon.setBackgroundResource(R.drawable.ai_query_answer);
        }else{
            analysisIcon.setBackgroundResource(R.drawable.ai_analysis_icon);
        }
    }

}
