// Plain stand-in for React Native's ThemedReactContext (the real bridge needs native libraries and a JS engine).
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.function.BiConsumer;

// A view's context: themed by its base, and sharing the current activity and the JavaScript
// modules of its ReactApplicationContext.
public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    @Override
    public <T> T getJSModule(Class<T> jsInterface) {
        return reactApplicationContext.getJSModule(jsInterface);
    }

    @Override
    public void addEventListener(BiConsumer<String, Object> listener) {
        reactApplicationContext.addEventListener(listener);
    }
}
