/*
 * Exposes two methods to JavaScript under the name returned by getName. showCropPage zeroes the
 * shared SearchState region bounds and opens the crop overlay; its callback only closes the
 * overlay. startCameraSearchAct opens CameraSearchActivity for a given paper id.
 */
package com.melririx.app.questionbank.camera;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import state.SearchState;

public class RNCameraSearchModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public RNCameraSearchModule(ReactApplicationContext context) {
        super();
        this.reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "RNCameraSearchModule";
    }

    @ReactMethod
    public void showCropPage(String photoPath) {
        CameraCropOverlay cropOverlay = new CameraCropOverlay(reactContext);
        SearchState.regionLeft = 0f;
        SearchState.regionTop = 0f;
        SearchState.regionRight = 0f;
        SearchState.regionBottom = 0f;

        // The recognised text is not forwarded. removeOverlay here does nothing if onTakeCropClick
        // has already closed the overlay.
        cropOverlay.showOverlay(photoPath, (questionText) -> {
            cropOverlay.removeOverlay();
        });
    }

    @ReactMethod
    public void startCameraSearchAct(String paperId) {
        Intent intent = new Intent(reactContext, CameraSearchActivity.class);
        intent.putExtra("paperId", paperId);
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }
}
