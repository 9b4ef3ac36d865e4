/*
 * Supplies React Native with eight native modules, each built on the context it is given, and no
 * view managers. MainApplication lists this package first among the host's packages, so these
 * modules sit next to those the other packages register.
 */
package com.melririx.app;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.melririx.app.audio.AudioModule;
import com.melririx.app.modules.utilsModule.UtilsModule;
import com.melririx.app.modules.utilsModule.event.EventModule;
import com.melririx.app.questionbank.floatsearch.RNFloatSearchModule;
import com.melririx.app.questionbank.pinyin.RNPinyinSearchModule;
import com.melririx.app.rn_juliang.RNJuLiangModule;
import com.melririx.app.sensor.SensorHelpModule;
import com.melririx.app.widget.WidgetModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's modules that no package of their own registers.
 */
public class AppModulesPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Every call makes new module objects that share the given context. Arrays.asList gives a
        // fixed-size list, so adding to it throws.
        return Arrays.asList(
                new EventModule(reactContext),
                new WidgetModule(reactContext),
                new RNFloatSearchModule(reactContext),
                new UtilsModule(reactContext),
                new SensorHelpModule(reactContext),
                new AudioModule(reactContext),
                new RNJuLiangModule(reactContext),
                new RNPinyinSearchModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // This package adds no native views, so JavaScript gets only modules from it.
        return Collections.emptyList();
    }
}
