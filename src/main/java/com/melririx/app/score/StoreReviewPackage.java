/*
 * Registers the store-review module with React Native's lazy module loading. The info provider
 * declares the RNStoreReview name so the bridge knows the module exists, and getModule builds a
 * StoreReviewModule only when that name is requested.
 */
package com.melririx.app.score;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.TurboReactPackage;

import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class StoreReviewPackage extends TurboReactPackage {
    @Nullable
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        switch (name) {
            case "RNStoreReview":
                return new StoreReviewModule(reactContext);
            default:
                // Any other name returns null, meaning this package does not supply it.
                return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> {
            final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
            // Key and both names must match the string getModule switches on and the module's
            // getName, or the module is never created. The flags mark it as not eagerly
            // initialised and not a TurboModule.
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
