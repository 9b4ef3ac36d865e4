/*
 * Renders Markdown with inline and block LaTeX into one TextView and sends a global
 * onHeightChanged device event to JavaScript whenever that TextView's laid-out height changes.
 * setContent renders the text and, on its first call only, attaches the layout listener; setWidth
 * fixes the TextView width from a dp string. No event is sent before the first setContent call,
 * because the listener does not exist until then.
 */
package com.melririx.app.rn_math.views;

import viewlayout.ViewLayoutHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melririx.app.R;

import app.util.ScreenUtils;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MathView extends ConstraintLayout {
    private String content=null;
    private String tag="MathView";
    // One pool and one layout listener for the view's life, whatever number of setContent calls.
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * False until the first setContent call attaches the listener; nothing sets it back to false.
     */
    private boolean listening;

    protected ReactContext reactContext;
    protected Context context;
    public MathView(@Nullable  ReactContext reactcontext){
        super(reactcontext);
        this.reactContext=reactcontext;
        this.context=reactcontext;

        Log.e(tag,"进入MathView:"+System.currentTimeMillis());

        inflate(context, R.layout.rn_math_view,this);
        ViewLayoutHelper.startLayoutLoop(this);

    }



    private void emitEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,params);
    }

    /**
     * Null content (cleared by JS) reaches Markwon as empty text.
     */
    public void setContent(String content){
        this.content=content;
        final TextView textTv = findViewById(R.id.id_rich_tv);


        // Markwon is rebuilt on each call so formula size tracks the TextView's current text size;
        // the executor is the one shared field.
        Markwon markwon = Markwon.builder(context)
                .usePlugin(MarkwonInlineParserPlugin.create())  // 支持 $ 语法
                .usePlugin(JLatexMathPlugin.create(textTv.getTextSize(), new JLatexMathPlugin.BuilderConfigure() {
                    @Override
                    public void configureBuilder(@NonNull JLatexMathPlugin.Builder builder) {

                        // 自动支持 $ 和 $$ 语法
                        builder.inlinesEnabled(true);     // 启用 $ 行内公式支持
                        builder.blocksLegacy(false);      // 禁用传统块级公式
                        builder.blocksEnabled(true);      // 启用新的块级公式支持

                        // 错误处理
                        builder.errorHandler(new JLatexMathPlugin.ErrorHandler() {
                            @Nullable
                            @Override
                            public Drawable handleError(@NonNull String latex, @NonNull Throwable error) {
                                // Returning null supplies no replacement drawable, and the error
                                // is not logged here.
                                return null;
                            }
                        });

                        // 配置执行器
                        builder.executorService(executor);

                    }
                }))
                .build();

        markwon.setMarkdown(textTv, content == null ? "" : content);

        // 高度变化时通知 JS
        if (listening) {
            return;
        }
        listening = true;
        textTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Only height is tracked, starting at 0: the first non-zero height emits, and a change
            // in width alone sends nothing, though each event reports the current width too.
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                int currentHeight = textTv.getHeight();
                int currentWidth = textTv.getWidth();

                if (currentHeight != lastHeight) {
                    lastHeight = currentHeight;

                    WritableMap event = Arguments.createMap();
                    event.putInt("height", currentHeight);
                    event.putInt("width", currentWidth);

                    // Unlike HeightBasedMathView's events, this payload carries no content.
                    emitEvent(reactContext, "onHeightChanged", event);
                }
            }
        });
    }

    public void setWidth(String width){
        final TextView textTv = findViewById(R.id.id_rich_tv);
        // A null width leaves the current width unchanged; the string must parse as an integer or
        // Integer.parseInt throws.
        if(width!=null){
            // The value is in dp, as JS sizes are; setWidth takes pixels.
            int maxWidth=  ScreenUtils.dpToPx(context,Integer.parseInt(width));
            textTv.setWidth(maxWidth);
        }
    }

}
