/*
 * Registers HeightBasedMathView with React Native under that same name and logs each of its two
 * string props, content and fixedHeight, before forwarding it to the view's matching setter. React
 * Native calls createViewInstance to make a new view for every JS element.
 */
package com.melririx.app.rn_math;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.melririx.app.rn_math.views.HeightBasedMathView;

/**
 * 专门用于计算高度的 ViewManager
 */
public class HeightBasedMathViewManager extends SimpleViewManager<HeightBasedMathView> {
    String TAG="HeightBasedMathViewManager";
    ReactApplicationContext mCallerContext;

    public HeightBasedMathViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "HeightBasedMathView";
    }

    @ReactProp(name = "content")
    public void setContent(HeightBasedMathView view, @Nullable String content) {
        Log.d(TAG, "设置内容: " + content);
        view.setContent(content);
    }

    /**
     * The height arrives as a string and is parsed by the view; a null value is passed straight
     * through, and the view ignores null or empty strings.
     */
    @ReactProp(name = "fixedHeight")
    public void setFixedHeight(HeightBasedMathView view, @Nullable String fixedHeight) {
        Log.d(TAG, "设置固定高度: " + fixedHeight);
        view.setFixedHeight(fixedHeight);
    }

    @NonNull
    @Override
    protected HeightBasedMathView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new HeightBasedMathView(reactContext);
    }
}
