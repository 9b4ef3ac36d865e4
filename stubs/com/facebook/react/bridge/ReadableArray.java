// Plain stand-in for React Native's ReadableArray (the real bridge needs native libraries and a JS engine).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
