// Plain stand-in for React Native's ReactApplicationContext (the real bridge needs native libraries and a JS engine).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
