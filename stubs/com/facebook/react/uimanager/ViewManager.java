// Plain stand-in for React Native's ViewManager (the real bridge needs native libraries and a JS engine).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    // Sets a prop by its JavaScript name through the @ReactProp(name = ...) setter, as the
    // renderer does; numbers are converted to the setter's number type.
    public void setProp(T view, String propName, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName)) {
                ReactInstanceManager.invoke(method, this, view, value);
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactProp " + propName + " on " + getName());
    }
}
