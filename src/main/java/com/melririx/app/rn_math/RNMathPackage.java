/*
 * Bundles the math view managers for React Native. It supplies no native modules and two view
 * managers, so adding this package to the app exposes both RNSelfMathView and HeightBasedMathView
 * to JS.
 */
package com.melririx.app.rn_math;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNMathPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Arrays.asList(
                new RNMathView(reactContext),
                new HeightBasedMathViewManager(reactContext) // 高度计算专用管理器
        );
    }
}
