package com.melririx.app.score;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.p0_2;

import e9.a_2;

import java.util.HashMap;
import java.util.Map;

public class StoreReviewPackage extends p0_2 {
    @Nullable
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Only "RNStoreReview" yields a module; any other name returns null.
        switch (name) {
            case "RNStoreReview":
                return new StoreReviewModule(reactContext);
            default:
                return null;
        }
    }

    @Override
    public a_2 getReactModuleInfoProvider() {
        return () -> {
            final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
            // The key and both names must match StoreReviewModule.getName(), or the module cannot
            // be looked up from JavaScript.
            moduleInfos.put(
                    "RNStoreReview",
                    new ReactModuleInfo(
                    "RNStoreReview",
                    "RNStoreReview",
                    false, false, true, false, false));
            return moduleInfos;
        };
    }
}
