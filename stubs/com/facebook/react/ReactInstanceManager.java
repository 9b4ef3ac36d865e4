// Plain stand-in for React Native's ReactInstanceManager (the real bridge needs native libraries and a JS engine).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    // The parameter types that the bridge passes from JavaScript to a @ReactMethod (and Dynamic,
    // which no module here takes); it throws on any other when it builds the method's signature.
    private static final List<Class<?>> PARAMETER_TYPES = Arrays.asList(boolean.class, Boolean.class,
            int.class, Integer.class, double.class, Double.class, float.class, Float.class, String.class,
            Callback.class, Promise.class, ReadableMap.class, ReadableArray.class);

    private final List<ReactPackage> packages;
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private boolean started;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.packages = new ArrayList<>(packages);
        this.reactContext = new ReactApplicationContext(application);
    }

    // Makes the modules and view managers of every package once, as when the app's activity
    // starts; a non-null activity becomes the context's current activity.
    public synchronized ReactApplicationContext createContext(Activity activity) {
        if (!started) {
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    if (modules.put(module.getName(), module) != null) {
                        throw new IllegalStateException("Native module " + module.getName()
                                + " is created twice; check getPackages()");
                    }
                }
                for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                    viewManagers.put(manager.getName(), manager);
                }
            }
            started = true;
            for (NativeModule module : modules.values()) {
                module.initialize();
            }
        }
        if (activity != null) {
            reactContext.onHostResume(activity);
        }
        return reactContext;
    }

    public synchronized ReactContext getCurrentReactContext() {
        return started ? reactContext : null;
    }

    // The registered modules, in the order of the packages.
    public synchronized List<NativeModule> getModules() {
        return new ArrayList<>(modules.values());
    }

    public synchronized NativeModule getModule(String name) {
        return modules.get(name);
    }

    public synchronized ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    // Calls the @ReactMethod of that name on the module of that getName(), as the bridge does for
    // JavaScript; numbers are converted to the parameter's number type, and a parameter type that
    // the bridge cannot pass throws.
    public Object call(String moduleName, String methodName, Object... args) {
        NativeModule module = getModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                for (Class<?> type : types) {
                    if (!PARAMETER_TYPES.contains(type)) {
                        throw new RuntimeException("Got unknown param class: " + type.getSimpleName());
                    }
                }
                if (types.length != args.length) {
                    throw new IllegalArgumentException(moduleName + "." + methodName + " got "
                            + args.length + " arguments, expected " + types.length);
                }
                return invoke(method, module, args);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    }

    // Invokes the method with each number converted to its parameter's number type; what the
    // method throws is thrown on unwrapped. ViewManager.setProp calls it too.
    public static Object invoke(Method method, Object target, Object... args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = toType(types[i], args[i]);
        }
        try {
            return method.invoke(target, values);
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
    }

    static Object toType(Class<?> type, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        return value;
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        reactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        reactContext.onNewIntent(reactContext.getCurrentActivity(), intent);
    }

    // Invalidates every module, as when the React instance is torn down.
    public synchronized void destroy() {
        for (NativeModule module : modules.values()) {
            module.invalidate();
        }
        modules.clear();
        viewManagers.clear();
        reactContext.onHostDestroy();
        started = false;
    }
}
