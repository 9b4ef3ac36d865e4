/*
 * Exposes device, file and preference helpers to React Native JavaScript under the module name
 * UtilsModule. Each @ReactMethod is called from JS on its own. Most answer through a Promise,
 * while clearCacheImages and jumpMarket return nothing. The methods share the React context, which
 * supplies the cache directory, resources and current Activity. setSP and getSP also share the
 * preference store named "spUtils". The file helpers turn SecurityException, IOException and other
 * exceptions into separate rejection codes.
 */
package com.melririx.app.modules.utilsModule;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;

import app.util.PreferenceStore;
import app.util.StringUtils2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import market.MarketHelper;

public class UtilsModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private static final String TAG = "UtilsModule";
    private final ActivityEventListener mActivityEventListener = new ActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent intent) {

        }

        @Override
        public void onNewIntent(Intent intent) {

        }
    };

    public UtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JS finds this module under this string, so it must match the name the JS side looks up.
        return "UtilsModule";
    }

    /**
     * Deletes only regular files lying directly in the app cache directory, without entering
     * subdirectories. Errors are printed and swallowed.
     */
    @ReactMethod
    public void clearCacheImages() {
        try {
            File cacheDir = reactContext.getCacheDir();
            if (cacheDir == null || !cacheDir.isDirectory()) {
                // 如果缓存目录不存在或无效，则直接返回，不进行任何操作
                return;
            }

            File[] files = cacheDir.listFiles();
            if (files == null) {
                // 如果无法获取文件列表，则直接返回
                return;
            }

            for (File file : files) {
                // The suffix check is case-sensitive, so "a.jpg" is deleted but "a.JPG" stays.
                if (file.isFile() && file.getName().endsWith(".jpg")) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves true if either of two checks matches, otherwise false, and never rejects. First
     * each line of /proc/self/cgroup is lowercased and searched for "isulad", "lxc" or "zhuoyi",
     * so a line like "0::/LXC/x" sets true. Only if nothing matched is the property
     * ro.hw.magicbox.version read through getprop.
     */
    @ReactMethod
    public void isZhuoYiTong(Promise promise) {
        boolean result = false;

        // 检测cgroup
        try {
            // A missing or unreadable file is swallowed by the empty catch, leaving result false
            // so the property check still runs.
            BufferedReader br = new BufferedReader(new FileReader("/proc/self/cgroup"));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("isulad") || line.contains("lxc") || line.contains("zhuoyi")) {
                    result = true;
                    break;
                }
            }
            br.close();
        } catch (Exception e) {
        }

        // 检测系统属性
        if (!result) {
            try {
                Process process = Runtime.getRuntime().exec("getprop ro.hw.magicbox.version");
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // getprop prints an empty line for an unset property, so only a non-empty first
                // line counts as a match.
                String propertyValue = reader.readLine();
                if (propertyValue != null && !propertyValue.isEmpty()) {
                    // 如果属性存在且有值，则视为卓易通环境
                    result = true;
                }
            } catch (Exception e) {
            }
        }

        promise.resolve(result);
    }

    /**
     * Resolves a map holding originDensity from MainActivity and nowDensity, the current display
     * scale factor, so JS can compare the two.
     */
    @ReactMethod
    public void getDensity(Promise promise) {
        WritableMap params = Arguments.createMap();

        float originDensity = MainActivity.getOriginDensity();

        DisplayMetrics metrics = new DisplayMetrics();
        Activity currentActivity = reactContext.getCurrentActivity();
        // Without a current activity (the app in the background) the app's own metrics answer.
        if (currentActivity == null) {
            metrics = reactContext.getResources().getDisplayMetrics();
        } else {
            // With an activity, metrics come from its window's default display rather than from
            // app resources.
            currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        // The scale factor, e.g. 2.75, the same unit as originDensity.
        float nowDensity = metrics.density;

        // Both floats are widened to double because WritableMap has no float putter.
        params.putDouble("originDensity", originDensity);
        params.putDouble("nowDensity", nowDensity);

        Log.e(TAG, "params::::" + params);

        promise.resolve(params);
    }

    /**
     * Resolves the whole file as text, read line by line in the default charset with "\n" appended
     * after every line. So "a\r\nb" comes back as "a\nb\n", and an empty file comes back as "".
     * Elapsed time is logged at debug level.
     */
    @ReactMethod
    public void readFile(String filePath, Promise promise) {
        long startTime = System.currentTimeMillis();

        try {
            File file = new File(filePath);

            // exists() is also true for a directory; FileReader then throws and the IOException
            // branch rejects with IO_ERROR.
            if (!file.exists()) {
                promise.reject("FILE_NOT_FOUND", "文件不存在");
                return;
            }

            StringBuilder content = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;

            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
            reader.close();

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "文件读取耗时: " + (endTime - startTime) + "ms");

            promise.resolve(content.toString());
        } catch (SecurityException e) {
            // The specific catches sit ahead of the general Exception one; otherwise every failure
            // would get UNKNOWN_ERROR.
            promise.reject("PERMISSION_DENIED", "没有文件读取权限");
        } catch (IOException e) {
            promise.reject("IO_ERROR", "文件读取失败: " + e.getMessage());
        } catch (Exception e) {
            promise.reject("UNKNOWN_ERROR", "未知错误: " + e.getMessage());
        }
    }

    /**
     * Replaces the file's contents with content, because FileWriter truncates rather than appends.
     * Missing parent directories are created first, and the call resolves "success".
     */
    @ReactMethod
    public void writeFile(String filePath, String content, Promise promise) {
        try {
            // 获取文件对象
            File file = new File(filePath);

            // 如果文件所在目录不存在，则创建目录
            File parentDir = file.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                // If the directories cannot be created, the FileWriter below throws and the call
                // rejects with IO_ERROR.
                parentDir.mkdirs();
            }

            // 使用 BufferedWriter 写入
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.close();

            promise.resolve("success");
        } catch (SecurityException e) {
            promise.reject("PERMISSION_DENIED", "没有文件写入权限");
        } catch (IOException e) {
            promise.reject("IO_ERROR", "文件写入失败: " + e.getMessage());
        } catch (Exception e) {
            promise.reject("UNKNOWN_ERROR", "未知错误: " + e.getMessage());
        }
    }

    @ReactMethod
    public void setSP(String key, String value, Promise promise) {
        // setSP resolves "success" as soon as putString returns.
        PreferenceStore.getInstance("spUtils").putString(key , value);
        promise.resolve("success");
    }

    @ReactMethod
    public void getSP(String key, Promise promise) {
        // Passing null as the default makes JS receive null for a key that setSP never stored.
        promise.resolve(PreferenceStore.getInstance("spUtils").getString(key, null));
    }

    /**
     * Compares Build.MANUFACTURER and Build.MODEL case-insensitively against two fixed pairs and
     * resolves that pair's label, so a lowercase model string still matches. Any other device, or
     * one with an empty model or manufacturer, resolves "".
     */
    @ReactMethod
    public void getAndroidSystemBuild(Promise promise) {

        String deviceModel = android.os.Build.MODEL;
        String deviceBrand = android.os.Build.MANUFACTURER;

        if (!StringUtils2.isEmpty(deviceModel) && !StringUtils2.isEmpty(deviceBrand)) {
            // 当华为机型为华为nova 7 se时，返回字符串 "NOVA7_SE"
            if (deviceBrand.equalsIgnoreCase("HUAWEI") && deviceModel.equalsIgnoreCase("CND-AN00")) {
                promise.resolve("NOVA7_SE");
                return;
            }

            if (deviceBrand.equalsIgnoreCase("HUAWEI") && deviceModel.equalsIgnoreCase("DCO-AL00")) {
                promise.resolve("MATE50_PRO");
                return;
            }
        }

        promise.resolve("");
    }

    /**
     * Registers the activity listener through runOnUiThread, but only when an activity exists. It
     * then calls MarketHelper.jump with the context and the current activity, which may be null.
     */
    @ReactMethod
    public void jumpMarket() {
        Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.runOnUiThread(() -> {
                reactContext.addActivityEventListener(mActivityEventListener);
            });
        }
        // Called without waiting for the listener registration. Off the UI thread, runOnUiThread
        // only posts that registration, so jump can start first.
        MarketHelper.getInstance().jump(reactContext, reactContext.getCurrentActivity());
    }
}
