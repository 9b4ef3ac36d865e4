/*
 * Bridges React Native to overlay-permission checks, a floating search window service, keyword
 * search over a shared Lucene question index, and per-paper download and refresh. The constructor
 * registers an activity-result listener that resolves the promise stored by
 * goToFloatPermissionSettingPage, so that method must run before the settings screen returns.
 * mixSearch, initData and loadData each fetch the shared LuceneQuestionIndex into fileIndexer and
 * resolve their JS promise inside index or PaperLoader callbacks. When a paper's entries are
 * deleted during a refresh, deleteSearchConfigOnRn tells JS through a device event.
 */
package com.melririx.app.questionbank.pinyin;

import questionui.EventReporter;

import android.app.Activity;
import android.content.Intent;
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
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.melririx.app.lcstore.PaperLoader;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import app.util.StringUtils2;
import com.melririx.app.model.PaperItem;
import com.melririx.app.questionbank.model.QuestionItem;

import java.util.ArrayList;
import java.util.List;

public class RNPinyinSearchModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    /**
     * Matches the overlay settings result in onActivityResult; results with any other request code
     * are ignored by this module.
     */
    private final int REQUEST_OVERLAY_CODE = 1000;
    /**
     * Holds the promise of the latest goToFloatPermissionSettingPage call; a later call overwrites
     * it, so only the newest caller gets the answer.
     */
    private Promise floatWindowPermissionPromise;
    /**
     * Not set in the constructor; each search or load call assigns it from
     * LuceneQuestionIndex.getInstance before use.
     */
    private LuceneQuestionIndex fileIndexer;

    public RNPinyinSearchModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        // The listener receives every activity result delivered through the React context for this
        // module's lifetime.
        this.reactContext.addActivityEventListener(new ActivityEventListener() {

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if(requestCode == REQUEST_OVERLAY_CODE) {
                    // The answer comes from the permission as it stands after returning from
                    // settings; resultCode is not consulted.
                    if (!Settings.canDrawOverlays(RNPinyinSearchModule.this.reactContext)) {
                        // SYSTEM_ALERT_WINDOW permission not granted...
                        Toast.makeText(RNPinyinSearchModule.this.reactContext, "授权失败", Toast.LENGTH_SHORT).show();
                        floatWindowPermissionPromise.resolve(false);
                    } else {
                        floatWindowPermissionPromise.resolve(true);
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        // JS looks the module up by this exact name, so renaming it breaks every JS caller.
        return "RNPinyinSearchModule";
    }

    @ReactMethod
    public void checkFloatPermission(Promise promise) {
        // Reports the current state at once without opening any settings screen.
        promise.resolve(Settings.canDrawOverlays(reactContext));
    }

    @ReactMethod
    public void goToFloatPermissionSettingPage(Promise promise) {
        // Stored before the settings screen starts so the activity-result listener can resolve it
        // when the user comes back.
        floatWindowPermissionPromise = promise;
        Activity activity = reactContext.getCurrentActivity();
        if (activity != null) {
            // The "package:" URI opens the overlay setting for this app rather than the general
            // list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY_CODE);// 最后一个参数是请求码
        } else {
            // No activity to open the settings page from: the current permission answers at once.
            promise.resolve(Settings.canDrawOverlays(reactContext));
        }
    }

    @ReactMethod
    public void showSearchWindow(ReadableMap params) {
        // Each entry of params.paperIds is a map; a missing paperId or paperName becomes "", so an
        // entry is never dropped.
        ArrayList<PaperItem> paperList = new ArrayList<>();
        if(params.hasKey("paperIds")) {
            ReadableArray paperArray = params.getArray("paperIds");
            if(paperArray != null){
                for(int i = 0 ; i < paperArray.size(); i++) {
                    ReadableMap paperMap = paperArray.getMap(i);
                    String paperId = paperMap.hasKey("paperId") ? paperMap.getString("paperId") : "";
                    String paperName = paperMap.hasKey("paperName") ? paperMap.getString("paperName") : "";
                    paperList.add(new PaperItem(paperId, paperName));
                }
            }
        }
        // With no papers the service is not started; the user only sees a toast and JS gets no
        // result.
        if(paperList.isEmpty()) {
            Toast.makeText(reactContext, "没有选择题库！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent service = new Intent(reactContext, PinyinSearchService.class);
        // The service reads the list back under the same "paperIds" key, so both sides must keep
        // this name.
        service.putParcelableArrayListExtra("paperIds", paperList);
        reactContext.startService(service);
    }

    @ReactMethod
    public void mixSearch(ReadableMap params, Promise promise) {
        String searchString = params.getString("keyword");
        String jsModuleName = params.getString("type");
        // An empty keyword skips the index and resolves an empty array straight away.
        if (StringUtils2.isEmpty(searchString)) {
            promise.resolve(Arguments.createArray());
            return;
        }

        // Parsed the same way as in showSearchWindow, with "" for missing keys.
        List<PaperItem> paperIds = new ArrayList<>();
        if (params.hasKey("paperIds")) {
            ReadableArray paperArray = params.getArray("paperIds");
            if (paperArray != null) {
                for (int i = 0; i < paperArray.size(); i++) {
                    ReadableMap paperMap = paperArray.getMap(i);
                    String paperId = paperMap.hasKey("paperId") ? paperMap.getString("paperId") : "";
                    String paperName = paperMap.hasKey("paperName") ? paperMap.getString("paperName") : "";
                    paperIds.add(new PaperItem(paperId, paperName));
                    System.out.println("mixSearch() input paperId:" + paperId);
                    System.out.println("mixSearch() input paperName:" + paperName);
                }
            }
        }
        // No papers means nothing to search, so JS gets an empty array rather than a search over
        // all papers.
        if (paperIds.isEmpty()) {
            promise.resolve(Arguments.createArray());
            return;
        }

        // The current user's index, taken on each call as initData and loadData do.
        fileIndexer = LuceneQuestionIndex.getInstance(reactContext);

        System.out.println("mixSearch() start" );
        // The promise is resolved only inside this callback, so the JS call stays pending until
        // the index answers.
        fileIndexer.search(paperIds, searchString, 5, (list) -> {
            WritableArray result = Arguments.createArray();
            // The "type" parameter is reported only when the search found at least one question.
            if (list != null && !list.isEmpty()) {
                EventReporter.report(jsModuleName);
            }
            if (list != null) {
                for (QuestionItem qi : list) {
                    WritableMap rm = Arguments.createMap();
                    rm.putString("question", qi.getQuestion());

                    Gson gson = new Gson();
                    // Options and answers are sent as JSON strings, so JS must parse them;
                    // question, tid and the other text fields pass through as plain strings.
                    rm.putString("options", gson.toJson(qi.getOptions()));
                    rm.putInt("type", qi.getType());
                    rm.putString("tid", qi.getTid());
                    rm.putString("answers", gson.toJson(qi.getAnswers()));
                    rm.putString("solution", qi.getSolution());
                    rm.putString("paperId", qi.getPaperId());
                    String pName = qi.getPaperName();
                    // A null or empty paper name is sent as "", so JS never sees null here.
                    rm.putString("paperName", pName != null && !pName.isEmpty() ? pName : "");

                    result.pushMap(rm);
                }
            }
            // A null list still resolves, as an empty array.
            promise.resolve(result);
        });
    }

    @ReactMethod
    public void initData(String paperId, Promise promise) {
        // With no index yet, page 1 is fetched directly; otherwise checkPaper decides between a
        // refresh and no work.
        fileIndexer = LuceneQuestionIndex.getInstance(reactContext);
        PaperLoader paperLoader = new PaperLoader(reactContext, paperId);

        if (!fileIndexer.hasIndex()) {
            paperLoader.searchPage(1, result -> {
                WritableMap write = Arguments.createMap();
                write.putBoolean("isSuccess", result.isSuccess());
                // isNew marks a fresh fetch; total, id, wratio and time come from the loader
                // result.
                write.putBoolean("isNew", true);
                write.putInt("total", result.getTotal());
                write.putString("id", result.getPaperId());
                write.putString("wratio", result.getWratio());
                write.putString("time", result.getTime());
                // errMsg is present only when the fetch failed, so JS can test isSuccess first.
                if (!result.isSuccess()) {
                    write.putString("errMsg", result.getMessage());
                    //下载出错
                    System.out.println("数据下载出现问题，请重试！");
                }
                promise.resolve(write);
            });
        } else {
            paperLoader.checkPaper(hasModified -> {
                if (hasModified) {
                    // Old entries for this paper are removed before the refetch so the index does
                    // not hold stale questions, and JS is told once deletion completes.
                    fileIndexer.deleteByPaperId(paperId, () -> {
                        deleteSearchConfigOnRn(paperId);
                    });
                    //下载
                    paperLoader.searchPage(1, result -> {
                        WritableMap write = Arguments.createMap();
                        write.putBoolean("isSuccess", result.isSuccess());
                        write.putBoolean("isNew", true);
                        write.putInt("total", result.getTotal());
                        write.putString("id", result.getPaperId());
                        write.putString("wratio", result.getWratio());
                        write.putString("time", result.getTime());
                        if (!result.isSuccess()) {
                            write.putString("errMsg", result.getMessage());
                            //下载出错
                            System.out.println("数据下载出现问题，请重试！");
                        }
                        promise.resolve(write);
                    });
                } else {
                    // An unchanged paper resolves with only isSuccess true and isNew false,
                    // without total, id, wratio or time.
                    WritableMap write = Arguments.createMap();
                    write.putBoolean("isSuccess", true);
                    write.putBoolean("isNew", false);
                    promise.resolve(write);
                }
            });
        }
    }

    /**
     * Unlike initData, this always fetches again; when an index exists the paper's entries are
     * deleted first, without checking for changes.
     */
    @ReactMethod
    public void loadData(String paperId, Promise promise) {
        fileIndexer = LuceneQuestionIndex.getInstance(reactContext);
        PaperLoader paperLoader = new PaperLoader(reactContext, paperId);

        if (!fileIndexer.hasIndex()) {
            paperLoader.searchPage(1, result -> {
                WritableMap write = Arguments.createMap();
                write.putBoolean("isSuccess", result.isSuccess());
                write.putBoolean("isNew", true);
                write.putInt("total", result.getTotal());
                write.putString("id", result.getPaperId());
                write.putString("wratio", result.getWratio());
                write.putString("time", result.getTime());
                if (!result.isSuccess()) {
                    //下载出错
                    System.out.println("数据下载loadData出现问题，请重试！");
                    write.putString("errMsg", result.getMessage());
                }
                promise.resolve(write);
            });
        } else {
            // JS is notified to drop its search config for this paper when deletion completes.
            fileIndexer.deleteByPaperId(paperId, () -> {
                deleteSearchConfigOnRn(paperId);
            });
            // The result map has the same shape as initData's fresh-download case.
            paperLoader.searchPage(1, result -> {
                WritableMap write = Arguments.createMap();
                write.putBoolean("isSuccess", result.isSuccess());
                write.putBoolean("isNew", true);
                write.putInt("total", result.getTotal());
                write.putString("id", result.getPaperId());
                write.putString("wratio", result.getWratio());
                write.putString("time", result.getTime());
                if (!result.isSuccess()) {
                    write.putString("errMsg", result.getMessage());
                    //下载出错
                    System.out.println("数据下载loadData出现问题，请重试！");
                }
                promise.resolve(write);
            });
        }
    }

    @ReactMethod
    public void deletePaper(String paperId, Promise promise) {
        // Resolves "" once deletion completes; unlike the refresh paths, no event is sent to JS
        // here.
        LuceneQuestionIndex.getInstance(reactContext).deleteByPaperId(paperId, () -> {
            promise.resolve("");
        });
    }

    private void deleteSearchConfigOnRn(String paperId) {
        WritableMap params = Arguments.createMap();
        // JS listeners on FN_EVENT_NATIVE_TO_RN dispatch on the "name" field, with paperId as the
        // argument.
        params.putString("name", "fnDeleteSearchConfig");
        params.putString("paperId", paperId);

        // Posting to the main looper makes the emit run on the main thread whichever thread the
        // delete callback uses.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                emitter.emit("FN_EVENT_NATIVE_TO_RN", params);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Lets code in this package read the pending permission promise without making the field
     * public.
     */
    static Promise getFloatWindowPermissionPromise(RNPinyinSearchModule module) {
        return module.floatWindowPermissionPromise;
    }
}
