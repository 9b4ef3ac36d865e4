package com.melririx.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.melririx.app.widget.WidgetModule;

/**
 * The app's one React Native screen. A widget opens it with its action as the intent data, which
 * goes on to JavaScript through WidgetModule.
 */
public class MainActivity extends ReactActivity {

    private static float originDensity;

    /** The display density the app started with. */
    public static float getOriginDensity() {
        return originDensity;
    }

    @Override
    protected String getMainComponentName() {
        return "MelriRix";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        originDensity = getResources().getDisplayMetrics().density;
        super.onCreate(savedInstanceState);
        sendWidgetAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        sendWidgetAction(intent);
    }

    private void sendWidgetAction(Intent intent) {
        Uri data = intent.getData();
        // Widgets put a bare action name as the data; links such as app://shortcut.example have a scheme.
        if (data != null && data.getScheme() == null) {
            WidgetModule.sendWidgetEvent(data.toString());
        }
    }
}
