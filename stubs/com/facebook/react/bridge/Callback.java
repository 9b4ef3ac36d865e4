// Plain stand-in for React Native's Callback (the real bridge needs native libraries and a JS engine).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
