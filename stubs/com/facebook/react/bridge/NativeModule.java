// Plain stand-in for React Native's NativeModule (the real bridge needs native libraries and a JS engine).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void invalidate();
}
