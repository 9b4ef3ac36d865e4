/*
 * Exposes one async call to JavaScript that reads the OAID from the ADSuyiSdk singleton, logs it,
 * and resolves the caller's promise with it.
 */
package com.melririx.app.oaid;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.admobiletop.adsuyi.ADSuyiSdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OaidModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactApplicationContext;

    public OaidModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.reactApplicationContext = reactApplicationContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks callers.
        return "OaidModule";
    }

    @ReactMethod
    public void getOaId(Promise promise) {
        String oaid = ADSuyiSdk.getInstance().getOAID();
        Log.e("OaidModule", "getOaId: "+oaid );
        // Both branches resolve and neither rejects, so a missing OAID reaches JavaScript as null.
        if(oaid!=null) {
            promise.resolve(oaid);
        } else {
            promise.resolve(null);
        }
    }
}
