/*
 * Registers the screen-reading native module with React Native. createNativeModules returns a
 * one-element list holding a new RNScreenReadingSearchModule built on the given context.
 * createViewManagers returns an empty list, so no native views are exported.
 */
package com.melririx.app.questionbank.screenreading;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ScreenReadingPackage implements ReactPackage {
    @Override
    public @NonNull List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return ObjectListUtils.asList(new RNScreenReadingSearchModule(reactContext));
    }

    @Override
    public @NonNull List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
