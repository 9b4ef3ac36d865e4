/*
 * Registers MathView with React Native as RNSelfMathView and maps its content and vWidth props
 * onto the view's setContent and setWidth.
 */
package com.melririx.app.rn_math;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.melririx.app.rn_math.views.MathView;

public class RNMathView extends SimpleViewManager<MathView> {
    String TAG="RNSelfMathView";
    ReactApplicationContext mCallerContext;
    public RNMathView(ReactApplicationContext reactContext) {
       mCallerContext=reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "RNSelfMathView";
    }

    @ReactProp(name = "content")
    public void setContent(MathView view, @Nullable String content) {
        view.setContent(content);
    }

    /**
     * vWidth is a string of whole dp units that the view converts to pixels; the view ignores
     * null, so removing the prop leaves the last width in place.
     */
    @ReactProp(name = "vWidth")
    public void setWidth(MathView view, @Nullable String vWidth) {
        Log.e(TAG, "width::::"+vWidth );
        view.setWidth(vWidth);
    }


    @NonNull
    @Override
    protected MathView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new MathView(reactContext);
    }
}
