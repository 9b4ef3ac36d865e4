/*
 * Gives React Native JavaScript three calls under the name RNFloatSearchModule. The first reports
 * whether FloatSearchAccessibilityService is enabled in system settings, the second opens the
 * accessibility settings screen, and the third starts that service with a paperId extra.
 */
package com.melririx.app.questionbank.floatsearch;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNFloatSearchModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public RNFloatSearchModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void isAccessibilityServiceEnabled(Promise promise) {
        // The secure setting is a colon-separated list of flattened component names, or null when
        // none is enabled; null is treated as an empty string, which matches nothing.
        String enabled = Settings.Secure.getString(reactContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName service = new ComponentName(reactContext, FloatSearchAccessibilityService.class);
        boolean found = false;
        for (String name : (enabled == null ? "" : enabled).split(":")) {
            // Comparing parsed ComponentNames rather than raw strings matches both the full and
            // the short ".Class" flattened forms.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                found = true;
            }
        }
        promise.resolve(found);
    }

    @ReactMethod
    public void startFloatSearchService() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK is required because the activity is started from an application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void showSearchView(String paperId) {
        Intent intent = new Intent(reactContext, FloatSearchAccessibilityService.class);
        intent.putExtra("paperId", paperId);
        reactContext.startService(intent);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNFloatSearchModule";
    }
}
