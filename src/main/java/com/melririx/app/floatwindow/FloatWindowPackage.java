/*
 * Registers the native module with React Native: each call creates one RNFloatWindowModule for the
 * given context, and the package contributes no view managers.
 */
package com.melririx.app.floatwindow;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FloatWindowPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call builds a new module, and that module's constructor registers it on the default
        // EventBus.
        return Arrays.<NativeModule>asList(new RNFloatWindowModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
