// Plain stand-in for React Native's DeviceEventManagerModule (the real bridge needs native libraries and a JS engine).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    // ReactContext.getJSModule hands one out; emit reaches ReactContext.addEventListener listeners.
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
