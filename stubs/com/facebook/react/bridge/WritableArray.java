// Plain stand-in for React Native's WritableArray (the real bridge needs native libraries and a JS engine).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap map);
}
