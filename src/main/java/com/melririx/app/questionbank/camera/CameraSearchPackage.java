/*
 * Registers RNCameraSearchModule with React Native as this package's only native module; the
 * package supplies no view managers.
 */
package com.melririx.app.questionbank.camera;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CameraSearchPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // ListHelper wraps the module in a one-element list.
        return ListHelper.wrapInList(new RNCameraSearchModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(
            @NonNull ReactApplicationContext reactContext
    ) {
        return Collections.emptyList();
    }
}
