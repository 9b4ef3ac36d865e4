// Plain stand-in for React Native's ViewManager (the real bridge needs native libraries and a JS engine).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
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
                Class<?> type = method.getParameterTypes()[1];
                if (value instanceof Number) {
                    Number number = (Number) value;
                    if (type == int.class || type == Integer.class) {
                        value = number.intValue();
                    } else if (type == double.class || type == Double.class) {
                        value = number.doubleValue();
                    } else if (type == float.class || type == Float.class) {
                        value = number.floatValue();
                    }
                }
                try {
                    method.invoke(this, view, value);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    } else if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactProp " + propName + " on " + getName());
    }
}
