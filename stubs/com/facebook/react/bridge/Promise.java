// Plain stand-in for React Native's Promise (the real bridge needs native libraries and a JS engine).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
