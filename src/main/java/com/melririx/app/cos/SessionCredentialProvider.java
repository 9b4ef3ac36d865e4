/*
 * Supplies COS session credentials to the qcloud SDK by asking the JavaScript side for them. When
 * the SDK needs fresh credentials it calls fetchNewCredentials, which emits a
 * COSUpdateSessionCredential event and then waits on a shared lock. JavaScript answers by calling
 * updateSessionCredentials, which stores the new credentials and wakes the waiting caller so they
 * can be returned.
 */
package com.melririx.app.cos;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * 临时秘钥业务类
 */
class SessionCredentialProvider extends BasicLifecycleCredentialProvider {

    private SessionQCloudCredentials sessionCredentials;
    private final ReactApplicationContext reactContext;
    private final Object lock = new Object();

    SessionCredentialProvider(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    private void requestCredentialUpdate() {
        // The event carries an empty map, because the event name alone is the trigger for
        // JavaScript to fetch and return credentials.
        WritableMap params = Arguments.createMap();
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("COSUpdateSessionCredential", params);
    }

    public void updateSessionCredentials(SessionQCloudCredentials sessionCredentials) {
        synchronized (lock) {
            this.sessionCredentials = sessionCredentials;
            lock.notify();
        }
    }

    /**
     * Blocks the caller until updateSessionCredentials has stored new credentials, even if the
     * answer comes before the wait, then returns them; if interrupted, returns whatever was stored
     * before, null if nothing yet.
     */
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() {

        synchronized (lock) {
            SessionQCloudCredentials previous = sessionCredentials;
            requestCredentialUpdate();
            try {
                // The loop also absorbs spurious wakeups. Because it compares by reference,
                // passing the very same credentials object back again never ends the wait.
                while (sessionCredentials == previous) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return sessionCredentials;
    }
}
