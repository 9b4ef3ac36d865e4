/*
 * Native module tying the widgets to the React Native JavaScript side. The widget providers put
 * the four action strings in their launch Uris, and sendWidgetEvent maps each string to a named
 * device event. sendNativeOrientationToRNEvent carries orientation changes from the sensor module
 * the same way. Both emit through the current React context held by the application and drop the
 * event when any link in that chain is null. addNewWidget, called from JavaScript, checks a
 * permission and then asks the launcher to pin one of three providers.
 */
package com.melririx.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melririx.app.MainApplication;

import jh.PermissionDialog;
import jh.PermissionHelper;

import org.json.JSONObject;

public class WidgetModule extends ReactContextBaseJavaModule {

    /**
     * Each value is both a Uri string in the widgets and a switch key in sendWidgetEvent, so
     * changing one value affects both sides.
     */
    public static final String TAKE_PHOTO_SEARCH = "TAKE_PHOTO_SEARCH";
    public static final String TEXT_SEARCH = "TEXT_SEARCH";
    public static final String VOICE_SEARCH = "VOICE_SEARCH";
    public static final String CREATE_QUESTION_BANK = "CREATE_QUESTION_BANK";

    private final ReactApplicationContext reactContext;

    public WidgetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    @NonNull
    @Override
    public String getName() {
        return "WidgetModule";
    }

    /**
     * The payload is a map with a single orientation key. Any exception while reaching or emitting
     * to the React context is printed and not rethrown.
     */
    public static void sendNativeOrientationToRNEvent(String eventName, String orientation) {
        MainApplication instance = MainApplication.getInstance();
        if (instance != null) {
            try {
                ReactInstanceManager instanceManager = instance.getReactNativeHost().getReactInstanceManager();
                if (instanceManager != null) {
                    ReactContext context = instanceManager.getCurrentReactContext();
                    if (context != null) {
                        WritableMap eventPayload = Arguments.createMap();
                        eventPayload.putString("orientation", orientation);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, eventPayload);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The payload is an empty JSONObject sent in its string form, so listeners receive "{}" rather
     * than a map.
     */
    private static void sendNativeToRNEvent(String type) {
        MainApplication instance = MainApplication.getInstance();
        if (instance != null) {
            ReactInstanceManager instanceManager = instance.getReactNativeHost().getReactInstanceManager();
            if (instanceManager != null) {
                ReactContext context = instanceManager.getCurrentReactContext();
                if (context != null) {
                    JSONObject payload = new JSONObject();
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(type, payload.toString());
                }
            }
        }
    }


    /**
     * A source that matches none of the constants sends nothing, and a null source makes the
     * String switch throw NullPointerException.
     */
    public static void sendWidgetEvent(String source) {
        switch (source) {
            case TAKE_PHOTO_SEARCH:
                sendNativeToRNEvent("fromAndroidWidgetToTakePhotoSearch");
                break;
            case TEXT_SEARCH:
                sendNativeToRNEvent("fromAndroidWidgetToTextSearch");
                break;
            case VOICE_SEARCH:
                sendNativeToRNEvent("fromAndroidWidgetToVoiceSearch");
                break;
            case CREATE_QUESTION_BANK:
                sendNativeToRNEvent("fromAndroidWidgetToCreateQuestionBankSearch");
                break;
        }

    }

    @ReactMethod
    public void addNewWidget(int widgetType) {
        // 检查权限
        int permission = PermissionHelper.checkWidgetPermission(reactContext);
        // When permission is denied, a dialog is shown and nothing is pinned, so JavaScript has to
        // call again after the user acts.
        if (permission == PackageManager.PERMISSION_DENIED) {
            // 显示给用户的对话框
            PermissionDialog dialog = new PermissionDialog(reactContext.getCurrentActivity());
            dialog.show();
            return;
        }

        Class<?> widgetClass = null;
        // Type 1 maps to the photo widget, 2 to the horizontal one and 3 to the square one, and
        // any other value returns without effect.
        if (1 == widgetType) {
            widgetClass = TakePhotoSearchWidget.class;
        } else if (2 == widgetType) {
            widgetClass = SearchHorizontalWidget.class;
        } else if (3 == widgetType) {
            widgetClass = SearchSquareWidget.class;
        }
        if (widgetClass == null) {
            return;
        }

        ComponentName componentName = new ComponentName(reactContext, widgetClass);

        AppWidgetManager appWidgetManager = reactContext.getSystemService(AppWidgetManager.class);
        // When the launcher cannot pin widgets, the call ends silently.
        if (!appWidgetManager.isRequestPinAppWidgetSupported()) {
            return;
        }

        // setup bundle
        Bundle appWidgetOptions = new Bundle();

        // create pending intent
        Intent pinCallback = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        // The callback broadcast is addressed to the chosen provider and starts with an invalid
        // placeholder id.
        pinCallback.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        pinCallback.setComponent(componentName);
        pinCallback.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, appWidgetOptions);

        PendingIntent pendingIntent;
        // From Android 12 the callback is mutable, so the system can fill in the new widget id
        // when it sends it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(reactContext, 2, pinCallback, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(reactContext, 2, pinCallback, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The launcher asks the user to confirm. Any result goes only to the callback broadcast,
        // and nothing here reports back to JavaScript.
        appWidgetManager.requestPinAppWidget(componentName, appWidgetOptions, pendingIntent);
    }


}
