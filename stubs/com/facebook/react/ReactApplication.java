// Plain stand-in for React Native's ReactApplication (the real bridge needs native libraries and a JS engine).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
