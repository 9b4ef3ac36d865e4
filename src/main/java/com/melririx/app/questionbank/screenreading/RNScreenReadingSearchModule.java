/*
 * Bridges React Native calls to Android screen capture and overlay permission.
 * showScreenReadingView reads the paper list and status bar height sent from JS and stores them
 * with its promise. It then answers true at once if the capture service is already running, or
 * asks the system for screen-capture consent. The activity listener later hands the consent result
 * and the stored fields to ScreenReadingCaptureService and settles that stored promise.
 * goToFloatPermissionSettingPage keeps its promise the same way until the overlay settings screen
 * returns, so for each kind of request only the latest promise is held.
 */
package com.melririx.app.questionbank.screenreading;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.melririx.app.model.PaperItem;

import event.HideFloatBtnEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RNScreenReadingSearchModule extends ReactContextBaseJavaModule {
    /**
     * The two request codes let the one shared listener tell a screen-capture consent result from
     * a return from the overlay settings page.
     */
    private static final int REQUEST_OVERLAY_CODE = 1235;
    private static final int REQUEST_RECORD_CODE = 101010;
    private final MediaProjectionManager mProjectionManager;
    private ReactApplicationContext reactContext;
    /**
     * Promise of the latest showScreenReadingView call that reached the consent request, settled
     * by the listener on REQUEST_RECORD_CODE.
     */
    private Promise promise;

    private Promise floatWindowPermissionPromise = null;

    /**
     * Papers of the latest non-empty request, copied into the service intent once consent is
     * granted.
     */
    private ArrayList<PaperItem> paperIds;
    private String paperName;
    private int statusBarHeight = 0;

    public RNScreenReadingSearchModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        mProjectionManager = (MediaProjectionManager) reactContext
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Field initializers run before the constructor body, so mActivityEventListener, declared
        // further down, is already set when it is registered here.
        this.reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @NonNull
    @Override
    public String getName() {
        return "RNScreenReadingSearchModule";
    }

    private final ActivityEventListener mActivityEventListener = new ActivityEventListener() {

        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode,
                final Intent intent) {
            if (REQUEST_RECORD_CODE == requestCode) {
                if (Activity.RESULT_OK == resultCode) {

                    // 发送事件，隐藏悬浮按钮
                    EventBus.getDefault().post(new HideFloatBtnEvent());

                    // 启动 ScreenReadingCaptureService
                    final Intent service = new Intent(reactContext, ScreenReadingCaptureService.class);

                    // The consent result Intent goes to the service as the "data" extra, together
                    // with the fields stored by showScreenReadingView.
                    service.putExtra("data", intent);
                    service.putParcelableArrayListExtra("paperIds", paperIds);
                    service.putExtra("paperName", paperName);
                    service.putExtra("statusBarHeight", statusBarHeight);

                    reactContext.startForegroundService(service);

                    // True means the service was started; a declined consent resolves false.
                    promise.resolve(true);
                } else {
                    promise.resolve(false);
                }
            } else if (requestCode == REQUEST_OVERLAY_CODE) {
                // 立即执行是否有悬浮窗权限的回调
                floatWindowPermissionPromise.resolve(Settings.canDrawOverlays(reactContext));
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
        }
    };

    @ReactMethod
    public void showScreenReadingView(ReadableMap config, Promise promise) {

        // Read before the paper check, so the stored height changes even when the call answers
        // false.
        this.statusBarHeight = config.getInt("statusBarHeight");

        // A missing paperId or paperName key becomes an empty string, so [{paperId:"a"}] yields
        // one PaperItem("a", "").
        ArrayList<PaperItem> paperIds = new ArrayList<>();

        if (config.hasKey("paperIds")) {
            ReadableArray paperIdsArr = config.getArray("paperIds");

            if (paperIdsArr != null) {
                for (int i = 0; i < paperIdsArr.size(); i++) {
                    ReadableMap paperInfo = paperIdsArr.getMap(i);

                    String paperId = "";
                    String paperName = "";

                    if (paperInfo.hasKey("paperId")) {
                        paperId = paperInfo.getString("paperId");
                    }

                    if (paperInfo.hasKey("paperName")) {
                        paperName = paperInfo.getString("paperName");
                    }

                    paperIds.add(new PaperItem(paperId, paperName));
                }
            }
        }

        // An empty list shows a toast and answers false before the stored paper list or promise
        // are touched.
        if (paperIds.isEmpty()) {
            Toast.makeText(this.reactContext, "\u6ca1\u6709\u9009\u62e9\u9898\u5e93\uff01", Toast.LENGTH_SHORT).show();
            promise.resolve(false);
            return;
        }
        this.paperIds = paperIds;

        this.promise = promise;

        // With the service already running, the new papers are stored but no intent carries them
        // to it; the call simply answers true.
        if (isServiceRunning(
                "com.melririx.app.questionbank.screenreading.ScreenReadingCaptureService")) {

            promise.resolve(true);

        } else if (this.reactContext != null) {
            if (mProjectionManager != null) {
                this.reactContext.startActivityForResult(mProjectionManager
                        .createScreenCaptureIntent(), REQUEST_RECORD_CODE, null);
            }
        }
    }

    @ReactMethod
    public void checkFloatPermission(Promise promise) {
        // Answers from the current permission state, with no settings page shown.
        promise.resolve(Settings.canDrawOverlays(this.reactContext));
    }

    @ReactMethod
    public void goToFloatPermissionSettingPage(Promise promise) {
        // Kept until the listener sees REQUEST_OVERLAY_CODE, then resolved with the permission
        // state at that moment.
        this.floatWindowPermissionPromise = promise;
        Activity activity = this.reactContext.getCurrentActivity();
        if (null != activity) {
            // The package URI opens the overlay setting for this app only, rather than the list of
            // all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY_CODE);
        } else {
            // No activity to open the settings page from: the current permission answers at once.
            promise.resolve(Settings.canDrawOverlays(this.reactContext));
        }
    }

    /**
     * Matches the full class name of each running service against the argument; without an
     * ActivityManager the service counts as not running.
     */
    public boolean isServiceRunning(String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) this.reactContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null)
            return false;

        // Integer.MAX_VALUE puts no limit on how many running services are listed.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
            if (service.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
