/*
 * Lets JavaScript start and stop orientation tracking. init binds a fresh OrientationDetector to
 * the current activity. When the device can detect orientation, init enables it with a listener
 * that forwards each change through WidgetModule.sendNativeOrientationToRNEvent as an
 * AndroidOrientationChange event. disable stops whichever detector is stored, and that one field
 * is the only state the two methods share.
 */
package com.melririx.app.sensor;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.melririx.app.widget.WidgetModule;

import orientation.OrientationDetector;

public class SensorHelpModule extends ReactContextBaseJavaModule {

    private OrientationDetector orientationEventListener;

    public SensorHelpModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "SensorHelpModule";
    }

    @ReactMethod
    public void disable() {
        if (this.orientationEventListener != null) {
            this.orientationEventListener.disable();
        }
    }

    @ReactMethod
    public void init() {
        Activity currentActivity = getCurrentActivity();
        // With no activity the call returns before disable runs, so an earlier detector keeps
        // running.
        if (currentActivity == null) {
            return;
        }

        // Each call disables and replaces the stored detector, so one detector sends the events.
        // It is kept even when detection is unavailable, so disable still reaches it.
        disable();
        this.orientationEventListener = new OrientationDetector(currentActivity);
        if (!this.orientationEventListener.canDetectOrientation()) {
            return;
        }
        this.orientationEventListener.setOnOrientationChangeListener(orientation ->
                WidgetModule.sendNativeOrientationToRNEvent("AndroidOrientationChange", orientation)
        );
        this.orientationEventListener.enable();
    }
}
