package com.melririx.app.rn_math.views;

import viewlayout.ViewLayoutHelper;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 专门用于高度计算的 MathView，把内容的实际尺寸通知给 JS
 */
public class HeightBasedMathView extends ConstraintLayout {
    private String content = null;
    private String tag = "HeightBasedMathView";
    /**
     * -1 means unset; setContent remeasures only when the value is above 0.
     */
    private int fixedHeight = -1; // 固定高度属性

    // One pool for the view's life, whatever number of setContent calls.
    private final ExecutorService executor = Executors.newCachedThreadPool();

    protected ReactContext reactContext;
    protected Context context;

    public HeightBasedMathView(@Nullable ReactContext reactcontext) {
        super(reactcontext);
        reactContext = reactcontext;
        context = reactcontext;

        Log.e(tag, "创建HeightBasedMathView:" + System.currentTimeMillis());

        // 使用与 MathView 相同的布局文件
        inflate(context, R.layout.rn_math_view, this);

        ViewLayoutHelper.startLayoutLoop(this);

        TextView textTv = findViewById(R.id.id_rich_tv);
        // The text colour is set to black again in setContent and setFixedHeight.
        if (textTv != null) {
            textTv.setTextColor(Color.BLACK);
        }
        setupLayoutListener(textTv);
    }

    public void setContent(String content) {
        // Null becomes "", so remeasure later skips the event for cleared content.
        if (content == null) {
            content = "";
        }
        this.content = content;

        TextView textTv = findViewById(R.id.id_rich_tv);
        textTv.setTextColor(Color.BLACK);

        // A Markwon instance is built on every call, using the TextView's current text size as the
        // formula size.
        Markwon markwon = Markwon.builder(context)
                .usePlugin(MarkwonInlineParserPlugin.create())  // 支持 $ 语法
                .usePlugin(JLatexMathPlugin.create(textTv.getTextSize(), new JLatexMathPlugin.BuilderConfigure() {
                    @Override
                    public void configureBuilder(@NonNull JLatexMathPlugin.Builder builder) {
                        // 自动支持 $ 和 $$ 语法
                        builder.inlinesEnabled(true);    // 启用 $ 行内公式支持
                        builder.blocksLegacy(false);      // 禁用传统块级公式
                        builder.blocksEnabled(true);     // 启用新的块级公式支持
                        // 错误处理
                        builder.errorHandler(new JLatexMathPlugin.ErrorHandler() {
                            @Nullable
                            @Override
                            public Drawable handleError(@NonNull String latex, @NonNull Throwable error) {
                                Log.e(tag, "LaTeX渲染错误: " + error.getMessage());
                                // Returning null supplies no replacement drawable for a formula
                                // that fails; only the message is logged.
                                return null;
                            }
                        });
                        // 配置执行器
                        builder.executorService(executor);
                    }
                }))
                .build();

        markwon.setMarkdown(textTv, content);

        // 如果已设置固定高度，触发重新测量
        if (fixedHeight > 0) {
            // Posted to the view's queue, so remeasure runs after this call returns, not inline.
            textTv.post(() -> remeasure());
        }
    }

    /**
     * 设置固定高度
     */
    public void setFixedHeight(String heightStr) {
        // Null or empty input keeps the previous fixedHeight.
        if (heightStr == null || heightStr.isEmpty()) {
            return;
        }

        try {
            // If parseInt throws, fixedHeight keeps its earlier value and the TextView height is
            // not changed.
            fixedHeight = Integer.parseInt(heightStr);
            TextView textTv = findViewById(R.id.id_rich_tv);

            // 设置TextView的高度（使用dp单位）; setHeight takes pixels.
            int heightPx = ScreenUtils.dpToPx(context, fixedHeight);
            textTv.setHeight(heightPx);
            textTv.setTextColor(Color.BLACK);

            Log.d(tag, "设置固定高度: " + heightStr + "dp -> " + heightPx + "px");

            // 强制重新测量和布局
            textTv.post(() -> remeasure());
        } catch (NumberFormatException e) {
            Log.e(tag, "高度格式错误: " + heightStr);
        }
    }

    private void remeasure() {
        // 重新测量TextView
        TextView textTv = findViewById(R.id.id_rich_tv);

        // No event for null or empty content, so a fixed height set before any content emits
        // nothing.
        if (textTv != null && content != null && !content.isEmpty()) {
            // 使用UNSPECIFIED测量宽度，EXACTLY按当前高度测量
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Before the first layout getHeight() is 0, which gives an exact spec of 0.
            int heightSpec = MeasureSpec.makeMeasureSpec(textTv.getHeight(), MeasureSpec.EXACTLY);
            textTv.measure(widthSpec, heightSpec);

            int measuredWidth = textTv.getMeasuredWidth();
            int measuredHeight = textTv.getMeasuredHeight();

            Log.d(tag, "计算得到宽度: " + measuredWidth + "px, 高度: " + measuredHeight + "px");

            // 发送尺寸信息回React Native
            WritableMap event = Arguments.createMap();
            event.putInt("width", measuredWidth);
            event.putInt("height", measuredHeight);
            event.putString("content", content);

            // The device event emitter is app-wide; content is the only field that tells listeners
            // which view sent it.
            emitEvent(reactContext, "onWidthCalculated", event);
        }
    }

    private void emitEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    private void setupLayoutListener(TextView textTv) {
        textTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each listener starts at 0 x 0, so its first layout with a non-zero width or height
            // emits.
            private int lastHeight = 0;
            private int lastWidth = 0;

            @Override
            public void onGlobalLayout() {
                int currentHeight = textTv.getHeight();
                int currentWidth = textTv.getWidth();

                // Emits only when width or height differs from the previous layout seen by this
                // listener.
                if (currentHeight != lastHeight || currentWidth != lastWidth) {
                    lastHeight = currentHeight;
                    lastWidth = currentWidth;

                    WritableMap event = Arguments.createMap();
                    event.putInt("height", currentHeight);
                    event.putInt("width", currentWidth);
                    event.putString("content", content);

                    // Same global emitter as MathView, but under "onSizeChanged" instead of
                    // "onHeightChanged".
                    emitEvent(reactContext, "onSizeChanged", event);
                }
            }
        });
    }
}
