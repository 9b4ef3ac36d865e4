/*
 * Connects native search screens and the React Native JS side in both directions. Native events
 * posted on the default EventBus reach the @Subscribe handlers on the main thread. Those handlers
 * turn them into WritableMaps and emit them through RCTDeviceEventEmitter, so JS can open the
 * matching screen or receive a recognized keyword. JS calls the @ReactMethod methods to store user
 * info, lock or unlock screen orientation, clear a view intent, launch the global or scan search
 * activities, and post events that hide loading indicators. The promise field is shared state:
 * jumpGlobalSearch stores it, and a later CollectBook result arriving through
 * onGlobalSearchResultEvent resolves it.
 */
package com.melririx.app.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melririx.app.R;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.nsearch.NScanSearchActivity;
import com.melririx.app.search.GlobalSearchActivity;
import com.melririx.app.search.PhotoInfo;
import com.melririx.app.search.SearchMode;

import app.util.PreferenceStore;
import app.util.StringUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.RecognizeEvent;
import event.HideLoadingEvent;
import event.HideGlobalSearchLoadingEvent;
import event.SearchStartEvent;
import event.RecordListEvent;
import event.SearchConfigEvent;
import event.ErasureListEvent;
import event.CloseSearchEvent;
import event.ResultPageEvent;

public class RNQuestionBankSearchModule extends ReactContextBaseJavaModule {
    /**
     * Set once in the constructor; used to emit JS events, get the current Activity and start
     * activities from the application context.
     */
    private ReactApplicationContext reactContext;
    /**
     * Holds the Promise from the most recent jumpGlobalSearch call; each call overwrites it, and
     * in this class only jumpRNCollectBook resolves it.
     */
    private Promise promise;

    private static final int CROP_REQUEST_CODE = 0xcc0a; // 裁图请求码

    public RNQuestionBankSearchModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Paired with EventBus.getDefault().unregister(this) in invalidate; both calls must use the
        // same EventBus.getDefault() instance.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public String getName() {
        // JS looks up the module under this exact string in NativeModules, so renaming it breaks
        // every JS caller.
        return "RNQuestionBankSearchModule";
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Unregistering here stops the bus from delivering events to a module whose React context
        // is being torn down; without it the bus would keep a reference to this instance.
        EventBus.getDefault().unregister(this);
    }

    //    跳转拍照记录标题页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpTakePhotoRecordTitlePage(RecordListEvent event) {
        // Exceptions from building the map or emitting are caught and printed, so the handler
        // returns normally to EventBus.
        try {
            ArrayList<PhotoInfo> photoInfos = event.results;

            WritableMap jsData = Arguments.createMap();
            // "name" selects the RN screen; every jump handler in this class emits the same
            // JUMP_SCREEN_NATIVE_TO_RN event and differs only in this field and the payload.
            jsData.putString("name", "TakePhotoRecordTitle");

            WritableArray dataList = Arguments.createArray();
            // A null results list still emits an empty dataList rather than leaving the key out,
            // so JS can read dataList without a null check.
            if (photoInfos != null) {
                for (PhotoInfo photoInfo : photoInfos) {
                    WritableMap map = Arguments.createMap();
                    map.putDouble("width", photoInfo.getWidth());
                    map.putDouble("height", photoInfo.getHeight());
                    map.putString("path", photoInfo.getPath());
                    dataList.pushMap(map);
                }
            }
            jsData.putArray("dataList", dataList);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    跳转试卷擦除页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpExamPaperErasurePage(ErasureListEvent event) {
        try {
            WritableMap jsData = Arguments.createMap();
            jsData.putString("name", "ExamPaperErasure");

            WritableArray dataList = Arguments.createArray();
            ArrayList<PhotoInfo> photoInfos = event.results;
            if (photoInfos != null) {
                for (PhotoInfo photoInfo : photoInfos) {
                    WritableMap map = Arguments.createMap();
                    map.putDouble("width", photoInfo.getWidth());
                    map.putDouble("height", photoInfo.getHeight());
                    map.putString("path", photoInfo.getPath());
                    // Besides the width, height and path that the record-list handler sends,
                    // erasure entries also carry cosPath and result.
                    map.putString("cosPath", photoInfo.getCosPath());
                    map.putString("result", photoInfo.getResult());
                    dataList.pushMap(map);
                }
            }
            jsData.putArray("dataList", dataList);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    跳转错题页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpWrongTopicPage(CloseSearchEvent event) {
        try {
            WritableMap jsData = Arguments.createMap();
            jsData.putString("name", "WrongTopic");
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    跳转搜索设置页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpSearchConfigPage(SearchConfigEvent event) {
        // Unlike the other jump handlers this one has no try/catch, so an exception from emit goes
        // back to EventBus.
        WritableMap jsData = Arguments.createMap();
        jsData.putString("name", "SearchConfigPage");
        jsData.putString("type", event.type);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
    }

    //    全局搜索结果，按 name 跳转对应的 RN 页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalSearchResultEvent(ResultPageEvent event) {
        try {
            Intent intent = event.intent;
            if (intent != null) {
                // Dispatches on the "name" extra; an empty name or any name other than the three
                // cases is ignored and nothing is emitted. For example, name "SearchList" goes to
                // jumpRNSearchListPage.
                String name = intent.getStringExtra("name");
                if (StringUtils2.isNotEmpty(name)) {
                    switch (name) {
                        case "MathView"://跳出公式演算页面
                            jumpRNMathView(intent);
                            break;
                        case "CollectBook"://试题收藏夹
                            jumpRNCollectBook(intent);
                            break;
                        case "SearchList"://搜索结果列表页
                            jumpRNSearchListPage(intent);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    跳转搜索结果列表页
    private void jumpRNSearchListPage(Intent intent) {
        String yParams = intent.getStringExtra("yParams");
        String dataKey = intent.getStringExtra("dataKey");
        // Only yParams is required here; dataKey is forwarded even when it is null or empty.
        if (StringUtils2.isNotEmpty(yParams)) {
            try {
                WritableMap jsData = Arguments.createMap();
                jsData.putString("name", "SearchList");
                jsData.putString("yParams", yParams);
                jsData.putString("dataKey", dataKey);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //    跳转公式演算页面
    private void jumpRNMathView(Intent intent) {
        String dataKey = intent.getStringExtra("dataKey");
        // The math view is opened only when dataKey is non-empty; otherwise the event is dropped
        // without notice.
        if (StringUtils2.isNotEmpty(dataKey)) {
            try {
                WritableMap jsData = Arguments.createMap();
                jsData.putString("name", "MathView");
                jsData.putString("dataKey", dataKey);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //    跳转试题收藏夹
    private void jumpRNCollectBook(Intent intent) {
        //收藏夹页面的 uri
        String uri = intent.getStringExtra("uri");
        // Without a non-empty uri neither the promise is resolved nor the event emitted.
        if (StringUtils2.isNotEmpty(uri)) {
            try {
                WritableMap jsData = Arguments.createMap();
                jsData.putString("name", "CollectBook");
                jsData.putString("uri", uri);
                //同时回传给 jumpGlobalSearch 的调用方
                if (promise != null) {
                    // Resolving before the emit means the JS caller still gets the uri even if the
                    // emit below throws.
                    promise.resolve(uri);
                }
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("JUMP_SCREEN_NATIVE_TO_RN", jsData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //    保存用户信息
    @ReactMethod
    public void sendUserInfoToNative(ReadableMap data) {
        // All four keys are read without hasKey checks, so JS must send each of them with the
        // expected type.
        int vipState = data.getInt("vipState");
        String userId = data.getString("userId");
        String sstVersion = data.getString("sstVersion");
        String searchVersion = data.getString("searchVersion");

        // Each value is stored in the "UserInfo" preference store under the same key name it had
        // in the incoming map.
        PreferenceStore.getInstance("UserInfo").putInt("vipState", vipState);
        PreferenceStore.getInstance("UserInfo").putString("userId", userId);
        PreferenceStore.getInstance("UserInfo").putString("sstVersion", sstVersion);
        PreferenceStore.getInstance("UserInfo").putString("searchVersion", searchVersion);
    }

    @ReactMethod
    public void lockToCurrent() {
        // Pins the Activity to the orientation the display is showing right now, so the screen
        // stops rotating until unlock is called.
        if (reactContext == null) return;

        Activity activity = reactContext.getCurrentActivity();
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            // 获取屏幕当前方向
            int rotation = display.getRotation();
            // 根据屏幕当前方向锁定APP方向
            switch (rotation) {
                // Rotation maps to the matching fixed orientation: for example, ROTATION_90 gives
                // LANDSCAPE and ROTATION_180 gives REVERSE_PORTRAIT; an unexpected value falls
                // back to UNSPECIFIED.
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
        }
    }

    @ReactMethod
    public void unlock() {
        // Uses the base-class getCurrentActivity; with no current Activity the call does nothing.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // UNSPECIFIED hands orientation back to the system, undoing lockToCurrent.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @ReactMethod
    public void clearUriIntent() {
        if (reactContext != null && reactContext.getCurrentActivity() != null) {
            System.out.println("开始清理intent");
            Intent intent = reactContext.getCurrentActivity().getIntent();
            String action = intent.getAction();
            // Only ACTION_VIEW intents, such as those opened from a uri, are replaced with an
            // empty Intent, so later reads of getIntent() no longer see the same action and data;
            // other launch intents are left as they are.
            if (Intent.ACTION_VIEW.equals(action)) {
                reactContext.getCurrentActivity().setIntent(new Intent());
            }
        }
    }

    @ReactMethod
    public void jumpGlobalSearch(ReadableMap config, Promise promise) {
        // Stored before the Activity check, so a CollectBook result arriving later through
        // onGlobalSearchResultEvent can resolve this call.
        this.promise = promise;
        Activity activity = reactContext.getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(reactContext, GlobalSearchActivity.class);
            // photoMode falls back to SearchMode.SINGLE.ordinal() when JS omits it, so
            // GlobalSearchActivity always receives an int extra.
            if (config.hasKey("photoMode")) {
                intent.putExtra("photoMode", config.getInt("photoMode"));
            } else {
                intent.putExtra("photoMode", SearchMode.SINGLE.ordinal());
            }

            if (config.hasKey("photoInfos")) {
                // The list is attached only when photoInfos is an array; entries that are not maps
                // are skipped. A missing width or height becomes 0 and a missing string becomes
                // "". For example, {path:"a.jpg"} yields PhotoInfo(0, 0, "a.jpg") with empty
                // result and cosPath.
                if (config.getType("photoInfos") == ReadableType.Array) {
                    ReadableArray photoArray = config.getArray("photoInfos");
                    ArrayList<PhotoInfo> photoList = new ArrayList<>();
                    if (photoArray != null) {
                        for (int i = 0; i < photoArray.size(); i++) {
                            if (photoArray.getType(i) == ReadableType.Map) {
                                ReadableMap map = photoArray.getMap(i);
                                int width = map.hasKey("width") ? map.getInt("width") : 0;
                                int height = map.hasKey("height") ? map.getInt("height") : 0;
                                String path = map.hasKey("path") ? map.getString("path") : "";
                                String cosPath = map.hasKey("cosPath") ? map.getString("cosPath") : "";
                                String result = map.hasKey("result") ? map.getString("result") : "";
                                PhotoInfo photoInfo = new PhotoInfo(width, height, path);
                                photoInfo.setResult(result);
                                photoInfo.setCosPath(cosPath);
                                photoList.add(photoInfo);
                            }
                        }
                    }
                    // PhotoInfo is Parcelable; GlobalSearchActivity reads the list with
                    // getParcelableArrayListExtra.
                    intent.putParcelableArrayListExtra("photoInfos", photoList);
                }
            }
            activity.startActivity(intent);
            // Called right after startActivity so the custom enter and exit animations replace the
            // default transition for this launch.
            activity.overridePendingTransition(R.anim.act_enter, R.anim.act_exit);
        }
    }

    @ReactMethod
    public void startScanSearch(ReadableMap map) {
        ArrayList<PaperItem> paperList = new ArrayList<>();
        if (map.hasKey("paperIds")) {
            ReadableArray paperIds = map.getArray("paperIds");
            if (paperIds != null) {
                for (int i = 0; i < paperIds.size(); i++) {
                    // Entries are read with getMap without a type check, so each paperIds element
                    // must be a map; a missing paperId or paperName becomes "".
                    ReadableMap paperItem = paperIds.getMap(i);
                    String paperId = paperItem.hasKey("paperId") ? paperItem.getString("paperId") : "";
                    String paperName = paperItem.hasKey("paperName") ? paperItem.getString("paperName") : "";
                    paperList.add(new PaperItem(paperId, paperName));
                }
            }
        }
        // With no papers the user sees a toast and the method returns before any Activity starts
        // or any SearchStartEvent is posted.
        if (paperList.isEmpty()) {
            Toast.makeText(reactContext, "没有选择题库！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null paperName becomes "" so the extra is never null.
        String paperName = map.getString("paperName");
        if (paperName == null) {
            paperName = "";
        }
        Intent intent = new Intent(reactContext, NScanSearchActivity.class);
        intent.putParcelableArrayListExtra("paperIds", paperList);
        intent.putExtra("paperName", paperName);
        // NEW_TASK is needed because the Activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
        // Posted after the launch so EventBus subscribers learn that a scan search has begun.
        EventBus.getDefault().post(new SearchStartEvent());
    }

    @ReactMethod
    public void hideGlobalSearchLoading() {
        // This module does not subscribe to this event; it only posts it to the other subscribers
        // on the default bus.
        EventBus.getDefault().post(new HideGlobalSearchLoadingEvent());
    }

    @ReactMethod
    public void hideCameraSearchLoading() {
        // Posts the camera-search loading event; like the global variant, the effect depends on
        // whichever subscribers listen for HideLoadingEvent.
        EventBus.getDefault().post(new HideLoadingEvent());
    }

    //    接收摄像头搜索的结果关键词，把结果传给react
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraResultEvent(RecognizeEvent event) {
        try {
            // The keyword is sent as a JSON string such as {"keyword":"x"} rather than as a map,
            // so JS must parse it. It also uses its own event name, not JUMP_SCREEN_NATIVE_TO_RN.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", event.keyword);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("CAMERA_SEARCH_RESULT_KEYWORD_EVENT", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
