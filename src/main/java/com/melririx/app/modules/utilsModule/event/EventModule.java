/*
 * Lets JavaScript fire an event that JavaScript listeners receive. sendEvent passes the name and
 * map through the device event emitter, so every JS subscriber to that name gets params.
 */
package com.melririx.app.modules.utilsModule.event;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventModule extends ReactContextBaseJavaModule {

    private static final String TAG = "EventModule";
    private ReactApplicationContext reactContext;

    public EventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    @Override
    public String getName() {
        return "EventModule";
    }

    @ReactMethod
    public void sendEvent(String eventName, ReadableMap params) {
        // reactContext is set only in the constructor; if it was null, emitting is skipped
        // silently.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }
}
