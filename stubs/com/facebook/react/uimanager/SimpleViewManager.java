// Plain stand-in for React Native's SimpleViewManager (the real bridge needs native libraries and a JS engine).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
