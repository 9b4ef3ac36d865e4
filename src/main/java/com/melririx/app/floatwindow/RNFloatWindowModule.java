/*
 * React Native bridge module exposed as RNFloatWindow that drives floating screen-capture search.
 * showFloatingWindowBtn either posts FloatSearchEvent when the capture service already runs or
 * asks for MediaProjection consent. The answer arrives in mActivityEventListener, which starts
 * FloatWindowCaptureService in the foreground with the consent data. The module registers on the
 * default EventBus in its constructor and unregisters in invalidate. In between, its main-thread
 * subscribers open the crop view for capture results, using the paper list and search mode stored
 * by startRecordScreenShort, and relay navigation events to JS through RCTDeviceEventEmitter.
 * Further bridge methods cover overlay permission, shortcut pinning, preferences and network
 * headers.
 */
package com.melririx.app.floatwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melririx.app.R;
import com.melririx.app.model.PaperItem;

import app.util.OverlayPermissionHelper;
import app.util.PreferenceStore;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.CaptureGrantedEvent;
import event.CaptureResultEvent;
import event.CaptureStartEvent;
import event.SearchStartEvent;
import event.BuyEvent;
import event.CapturerMissingEvent;
import event.FloatSearchEvent;
import event.HideFloatBtnEvent;
import event.QuestionDetailEvent;
import event.VipStateEvent;

import net.NetHeaderStore;

public class RNFloatWindowModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private final MediaProjectionManager mProjectionManager;
    /**
     * Set only when consent comes back through this module, so stopRecordScreenShort does nothing
     * until then, including when TransparentPermissionActivity started the service.
     */
    private Intent floatIntent;
    /**
     * Created lazily with the callback's activity when consent is refused; dismissed on consent,
     * hide, logout and failed capture results.
     */
    private FloatButtonWindow floatBtnView;
    /**
     * Replaced by a new FloatSearchCropView on every successful capture result; VIP updates and
     * result-view releases go to the latest one.
     */
    private FloatSearchCropView floatSearchCrop;
    /**
     * Pending caller of showFloatingWindowBtn. It is resolved with whether the consent came back
     * RESULT_OK, or with true at once when the capture service already runs; each new call
     * overwrites it.
     */
    private Promise promise;
    /**
     * The two request codes tell the shared listener which result it is handling; results with any
     * other code are ignored.
     */
    private static final int REQUEST_RECORD_CODE = 100;
    private static final int REQUEST_OVERLAY_CODE = 1234;
    /**
     * Stored by goToFloatPermissionSettingPage and resolved in the REQUEST_OVERLAY_CODE branch of
     * the listener.
     */
    private Promise floatWindowPermissionPromise = null;
    /**
     * Replaced on each startRecordScreenShort call and handed to every crop view created
     * afterwards; null if only showFloatingWindowBtn was ever called.
     */
    private List<PaperItem> paperIds;
    /**
     * Updated only when the map carries the key, so a call without it keeps the previous mode.
     */
    private boolean isLocalSearch = false;

    // 权限回调接口
    private final ActivityEventListener mActivityEventListener = new ActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if (REQUEST_RECORD_CODE == requestCode) {
                if (Activity.RESULT_OK == resultCode) {
                    // 发送权限获取成功的事件
                    EventBus.getDefault().post(new SearchStartEvent());
                    // 权限获取成功，可以开始录屏
                    floatIntent = new Intent(reactContext, FloatWindowCaptureService.class);
                    // The consent result code and Intent travel to FloatWindowCaptureService as
                    // the extras "resultCode" and "data"; TransparentPermissionActivity uses the
                    // same two keys.
                    floatIntent.putExtra("resultCode", resultCode);
                    floatIntent.putExtra("data", intent);

                    // 启动前台服务
                    reactContext.startForegroundService(floatIntent);
                    if (floatBtnView != null) {
                        floatBtnView.dismiss();
                    }
                } else {
                    // 用户拒绝授权
                    if (floatBtnView == null) {
                        // On refusal the button is built with the activity passed to this callback
                        // and shown again.
                        floatBtnView = new FloatButtonWindow(activity);
                    }
                    floatBtnView.show(null);
                }
                if (promise != null) {
                    // Resolves true only for RESULT_OK, and false for a refusal or cancellation.
                    promise.resolve(Activity.RESULT_OK == resultCode);
                }
            } else if (requestCode == REQUEST_OVERLAY_CODE) {
                // 悬浮窗权限检查
                if (!Settings.canDrawOverlays(reactContext)) {
                    Toast.makeText(reactContext, "授权失败", Toast.LENGTH_SHORT).show();
                    floatWindowPermissionPromise.resolve(false);
                } else {
                    floatWindowPermissionPromise.resolve(true);
                }
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
        }
    };



    public RNFloatWindowModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // From here until invalidate, EventBus delivers events to the @Subscribe methods below.
        EventBus.getDefault().register(this);
        this.reactContext = reactContext;
        // Fetched once; each showFloatingWindowBtn call uses it to build a fresh consent Intent.
        mProjectionManager = (MediaProjectionManager) reactContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // 注册 ActivityEventListener
        reactContext.addActivityEventListener(mActivityEventListener);
    }


    @NonNull
    @Override
    public String getName() {
        // JS reaches this module as NativeModules.RNFloatWindow.
        return "RNFloatWindow";
    }

    @ReactMethod
    public void showFloatingWindowBtn(Promise promise) {
        this.promise = promise;

        // If the capture service is already running, no consent is asked. A FloatSearchEvent is
        // posted instead and the promise resolves with true.
        if (isServiceRunning("com.melririx.app.floatwindow.FloatWindowCaptureService")) {
            FloatSearchEvent floatSearchEvent = new FloatSearchEvent();
            EventBus.getDefault().post(floatSearchEvent);
            promise.resolve(true);
        } else {
            // 请求录屏授权
            Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
            captureIntent.putExtra("android.intent.extra.FORCE_FULLSCREEN", true);

            // The consent screen's result comes back to mActivityEventListener under
            // REQUEST_RECORD_CODE.
            reactContext.startActivityForResult(captureIntent, REQUEST_RECORD_CODE, null);
        }
    }

    @ReactMethod
    public void stopRecordScreenShort() {
        // stopService matches by component, so this stops the capture service whichever intent
        // started it, but only once floatIntent exists.
        if (floatIntent != null) {
            reactContext.stopService(floatIntent);
        }
    }

    /**
     * Parses the map's paperIds array of {paperId, paperName} objects and its isLocalSearch flag,
     * stores both, then runs the same flow as showFloatingWindowBtn. For example, [{paperId: "a"}]
     * gives one PaperItem("a", ""), and a map without paperIds stores an empty list, not null.
     */
    @ReactMethod
    public void startRecordScreenShort(ReadableMap paperMap, Promise promise) {
        List<PaperItem> paperIds = new ArrayList<>();

        if (paperMap.hasKey("paperIds")) {
            ReadableArray idArray = paperMap.getArray("paperIds");

            if (idArray != null) {
                for (int i = 0; i < idArray.size(); i++) {
                    ReadableMap paperItem = idArray.getMap(i);
                    String paperId = paperItem.hasKey("paperId") ? paperItem.getString("paperId") : "";
                    String paperName = paperItem.hasKey("paperName") ? paperItem.getString("paperName") : "";
                    paperIds.add(new PaperItem(paperId, paperName));
                }
            }
        }

        //是否是搜本地
        if (paperMap.hasKey("isLocalSearch")) {
            isLocalSearch = paperMap.getBoolean("isLocalSearch");
        }

        // Stored before the consent request, so capture results arriving later build their crop
        // view with this list.
        this.paperIds = paperIds;
        this.showFloatingWindowBtn(promise);
    }

    @Override
    public void invalidate() {
        // Teardown stops the capture service and unregisters, so no subscriber below runs after
        // invalidate.
        super.invalidate();
        stopRecordScreenShort();
        // 当 RN 页面销毁时，注销订阅者
        EventBus.getDefault().unregister(this);
    }

    private boolean isAppRunningForeground(Context context) {
        return ScreenUtils.isAppInForeground(context);
    }

    private void moveAppToFront(Context context) {
        // The main activity is launched only when the app is not already in the foreground.
        if (!isAppRunningForeground(context)) {
            ScreenUtils.startMainActivity(context);
        }
    }

    public boolean isServiceRunning(String serviceClassName) {
        ActivityManager manager = (ActivityManager) reactContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // The list is requested without a size cap and searched for an exact class-name match;
            // the result is false when no ActivityManager is available.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @ReactMethod
    public void getFloatWindowPermission(Promise promise) {
        // Answers from the current overlay permission without opening any screen.
        if(!Settings.canDrawOverlays(reactContext)){
            promise.resolve(false);
        }else{
            promise.resolve(true);
        }
    }

    //跳转系统设置悬浮窗权限授权页面，需要监听界面回调，回调后才会给promise赋值
    @ReactMethod
    public void goToFloatPermissionSettingPage(Promise promise) {
        // Stored before launching, so the listener's REQUEST_OVERLAY_CODE branch can resolve this
        // promise when the user returns.
        floatWindowPermissionPromise = promise;
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // The package URI opens the overlay setting for this app rather than the general list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY_CODE);
        } else {
            // No activity to open the settings page from: the current permission answers at once.
            promise.resolve(Settings.canDrawOverlays(reactContext));
        }
    }

    // 检查悬浮窗权限
    @ReactMethod
    public void checkFloatPermission(Promise promise) {
        boolean canDrawOverlays = Settings.canDrawOverlays(reactContext);
        promise.resolve(canDrawOverlays);
    }

    @ReactMethod
    public void hideFloatBtn() {
        // Besides dismissing and stopping, posting HideFloatBtnEvent also reaches this module's
        // own onHideFloatBtn, which repeats both steps and emits HIDE_FLOAT_WINDOW_BTN to JS.
        if (floatBtnView != null) {
            floatBtnView.dismiss();
        }

        stopRecordScreenShort();

        HideFloatBtnEvent hideFloatBtnEvent = new HideFloatBtnEvent();
        EventBus.getDefault().post(hideFloatBtnEvent);
    }

    @ReactMethod
    public void jumpMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + reactContext.getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // The activity is started from the application context rather than an Activity, and
            // that requires FLAG_ACTIVITY_NEW_TASK.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(it);
        } catch (Exception e) {
            // Reached when no app can handle the store URI, or when starting it throws for any
            // other reason.
            Toast.makeText(reactContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void neverAskAgainSelected(String permission, Promise promise) {
        // Uses whatever activity is current at call time.
        boolean neverAsk = OverlayPermissionHelper.isNeverAskAgain(getCurrentActivity(), permission);
        promise.resolve(neverAsk);
    }

    @ReactMethod
    public void getIsShowSmallFloatIcon(Promise promise) {
        PreferenceStore api = PreferenceStore.getInstance("RNFloatWindow");
        // Stored in the "RNFloatWindow" preference store under "isShowSmallIcon"; the default is
        // false until setIsShowSmallFloatIcon writes a value.
        boolean isShow = api.getBoolean("isShowSmallIcon", false);

        promise.resolve(isShow);
    }

    @ReactMethod
    public void setIsShowSmallFloatIcon(boolean isShow) {
        PreferenceStore api = PreferenceStore.getInstance("RNFloatWindow");
        api.putBoolean("isShowSmallIcon", isShow);
    }

    @ReactMethod
    public void clearCacheOnLogout() {
        PreferenceStore api = PreferenceStore.getInstance("CosInfo");
        // Empties the whole "CosInfo" store, then hides the button and stops capture.
        api.clear();
        if (floatBtnView != null) {
            floatBtnView.dismiss();
        }
        stopRecordScreenShort();
    }


    @ReactMethod
    public void setShouldShowStatus(String status) {
        // Passes the status straight to OverlayPermissionHelper with the application context.
        OverlayPermissionHelper.setShouldShowStatus(reactContext, status);
    }

    // 申请前台显示权限
    @ReactMethod
    public void requestSettingPermission(String message) {
        final Activity activity = getCurrentActivity();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle("权限申请")
                .setMessage(message != null && message.length() > 0 ? message : "由于您未授权会导致部分功能无法使用")
                .setPositiveButton(
                        "去授权",
                        (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            // Re-reads the current activity when the button is tapped and throws
                            // NullPointerException if there is none by then.
                            Objects.requireNonNull(getCurrentActivity()).startActivity(intent);
                        })
                .setNegativeButton(
                        "取消",
                        (dialog, which) -> {
                            dialog.cancel();
                            dialog.dismiss();
                        });

        dialogBuilder.show();
    }

    // 支持快捷方式
    @ReactMethod
    public void supportShortcut(Promise promise) {
        // Resolves true on every call without checking the device or launcher.
        promise.resolve(true);
    }

    @ReactMethod
    public void createFloatBtnShortcut() {
        // 创建点击快捷方式需要跳转的页面和参数
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://shortcut.example?page=quicksearch"));

        // 给快捷方式设置图标
        Icon icon = Icon.createWithResource(reactContext, R.drawable.float_search_shortcut);

        ShortcutManager shortcutManager = reactContext.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            // A fixed id means repeated requests describe the same shortcut rather than new ones.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(reactContext, "dynamic_shortcut_id")
                    .setShortLabel("悬浮窗搜索")
                    .setLongLabel("悬浮窗搜索")
                    .setIcon(icon)
                    .setIntent(intent)
                    .build();

            // The launcher broadcasts this result intent once the user confirms pinning;
            // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
            Intent pinnedIntent =shortcutManager.createShortcutResultIntent(shortcut);
            shortcutManager.requestPinShortcut(shortcut,
                    PendingIntent.getBroadcast(reactContext, 0, pinnedIntent,
                            PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        }
    }

    //悬浮按钮点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CaptureResultEvent captureResultEvent) {
        // Nothing happens while the app has no current activity.
        if (getCurrentActivity() == null) return;

        // Code 200 with a path opens a new crop view on that captured image, while code 200
        // without a path does nothing. Any other code hides the button and asks for consent again
        // through TransparentPermissionActivity.
        if (captureResultEvent.code == 200){
            if (captureResultEvent.path != null) {
                Handler handler = new Handler(Looper.getMainLooper());

                floatSearchCrop = new FloatSearchCropView(reactContext, EventBus.getDefault(), handler, paperIds, isLocalSearch);
                floatSearchCrop.showCropView(captureResultEvent.path);
            }
        } else {
            if (floatBtnView != null) {
                floatBtnView.dismiss();
            }

            Intent intent = new Intent(reactContext, TransparentPermissionActivity.class);
            // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVipState(VipStateEvent vipStateEvent) {
        // A VIP update that arrives before any crop view exists is dropped.
        if (floatSearchCrop != null) {
            floatSearchCrop.updateVipState(vipStateEvent.vipState);
        }
    }

    //点击简答题事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpQuestionDetailPage(QuestionDetailEvent questionDetailEvent) {
        WritableMap params = Arguments.createMap();
        params.putString("name", "QuestionDetailPage");

        // Although this subscriber already runs on the main thread, the emit is posted again, so
        // it happens on a later pass of the main loop.
        new Handler(Looper.getMainLooper()).post(() -> {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("QuestionDetailPage", params);
        });
    }

    //跳转拍照搜题事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpCameraPage(BuyEvent event) {
        // The app is brought to the front before JS is told which screen to open; the screen name
        // comes from event.source.
        moveAppToFront(reactContext);
        WritableMap params = Arguments.createMap();
        params.putString("name", event.source);

        new Handler(Looper.getMainLooper()).post(() -> {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", params);
        });
    }

    //缺少录屏权限时，引导用户重新授予录屏权限
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartRecordPermission(CapturerMissingEvent missingEvent) {
        Intent intent = new Intent(reactContext, TransparentPermissionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    //隐藏悬浮窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideFloatResultView(CaptureStartEvent startEvent) {
        if (floatSearchCrop != null) {
            // Releases the result view of the latest crop view; it does nothing before any capture
            // result arrived.
            floatSearchCrop.releaseResultView();
        }
    }

    //点击关闭搜索或者搜索完关闭后，隐藏悬浮窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideFloatBtnView(CaptureGrantedEvent grantedEvent) {
        if (floatBtnView != null) {
            floatBtnView.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideFloatBtn(HideFloatBtnEvent hideFloatBtnEvent) {
        // 在主线程中执行
        if (floatBtnView != null) {
            floatBtnView.dismiss();
        }

        stopRecordScreenShort();

        // Emits HIDE_FLOAT_WINDOW_BTN with an empty map, so JS learns the button is gone whichever
        // side asked for it.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("HIDE_FLOAT_WINDOW_BTN", Arguments.createMap());
    }

    @ReactMethod
    public void initNetHeader(ReadableMap headerMap){
        // Reads eight header values, then writes each one under the same key both to the
        // "NetCommonHeader" preference store and to NetHeaderStore.
        String accept = headerMap.getString("Accept");
        String contentType = headerMap.getString("Content-Type");
        String source = headerMap.getString("source");
        String idfa = headerMap.getString("idfa");
        String udid = headerMap.getString("udid");
        String oaid = headerMap.getString("oaid");
        String userAgent = headerMap.getString("User-Agent");
        String authorization = headerMap.getString("Authorization");

        PreferenceStore api = PreferenceStore.getInstance("NetCommonHeader");

        api.putString("Accept",accept );
        api.putString("Content-Type", contentType);
        api.putString("source", source);
        api.putString("idfa", idfa);
        api.putString("udid", udid);
        api.putString("oaid", oaid);
        api.putString("User-Agent", userAgent);
        api.putString("Authorization", authorization);

        NetHeaderStore.put("Accept",accept );
        NetHeaderStore.put("Content-Type", contentType);
        NetHeaderStore.put("source", source);
        NetHeaderStore.put("idfa", idfa);
        NetHeaderStore.put("udid", udid);
        NetHeaderStore.put("oaid", oaid);
        NetHeaderStore.put("User-Agent", userAgent);
        NetHeaderStore.put("Authorization", authorization);

    }
}
