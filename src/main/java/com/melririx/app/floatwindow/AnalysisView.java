/*
 * A compound view that shows either a purchase icon or markdown content. setContent chooses one
 * branch from its Boolean flag. One branch shows the icon and wires it to post a BuyEvent and run
 * an optional callback. The other hides the icon and renders the content with Markwon, using its
 * image and HTML plugins, or clears the text when the content is empty.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import com.melririx.app.R;
import app.util.StringUtils2;

import io.noties.markwon.Markwon;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;

import event.BuyEvent;

public class AnalysisView extends LinearLayout {
    public View rootView;
    private TextView contentTv;
    private ImageView iconView;

    public AnalysisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, rootView is this view, and the lookups below search its
        // children.
        rootView = inflater.inflate(R.layout.anlysis_view, this, true);

        iconView = rootView.findViewById(R.id.iv_analysis_icon);
        // The icon starts with the purchase background and stays visible until setContent runs.
        iconView.setBackgroundResource(R.drawable.analysis_need_vip_icon);
        contentTv = rootView.findViewById(R.id.tv_content);
    }

    /**
     * The callback may be null here, and the BuyEvent is posted either way. The clicked view is
     * not used.
     */
    private static void onBuyClick(FloatClickCallback callback, View view) {
        BuyEvent buyEvent = new BuyEvent();
        buyEvent.source = "Buy";
        EventBus.getDefault().post(buyEvent);
        if (callback != null) {
            callback.onClick();
        }

    }

    public void setContent(Boolean isVip, String content, FloatClickCallback callback) {
        // Only Boolean.TRUE takes this branch; both null and false go to the content branch. In
        // this branch contentTv is not touched, so any earlier text stays on screen.
        if (isVip != null && isVip) {
            // 购买
            iconView.setVisibility(VISIBLE);
            iconView.setOnClickListener(
                view -> {
                    onBuyClick(callback, view);
                });
        } else {
            iconView.setVisibility(GONE);
            if (StringUtils2.isNotEmpty(content)) {
                // A new Markwon instance is built on every call that has content.
                Markwon markwon =
                    Markwon.builder(getContext())
                        .usePlugin(ImagesPlugin.create())
                        .usePlugin(HtmlPlugin.create())
                        .build();
                markwon.setMarkdown(contentTv, content);
            } else {
                // Clearing the text means a null or empty string never leaves earlier markdown on
                // screen.
                contentTv.setText("");
            }
        }
    }
}
