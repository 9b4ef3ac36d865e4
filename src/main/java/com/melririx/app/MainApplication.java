/*
 * Keeps itself in a static field when the process starts, so PreferenceStore can reach a context
 * without being passed one. It builds the React Native host whose package list registers the
 * native modules, and gives the folder where search photos go.
 */
package com.melririx.app;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.melririx.app.questionbank.camera.CameraSearchPackage;
import com.melririx.app.floatwindow.RNFloatWindowPackage;
import com.melririx.app.questionbank.screenreading.ScreenReadingPackage;
import com.melririx.app.oaid.OaidPackage;
import com.melririx.app.rn_math.RNMathPackage;
import com.melririx.app.score.StoreReviewPackage;

import questionui.QuestionBankPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: holds the React Native host whose packages register the native modules.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate runs, so anything calling getInstance earlier, such as
     * PreferenceStore.getInstance, gets no context.
     */
    private static MainApplication instance;

    /**
     * Built while the application object is constructed, with this as its application. The
     * packages are asked for only when the host asks getPackages.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new AppModulesPackage(),
                    new RNFloatWindowPackage(),
                    new RNMathPackage(),
                    new StoreReviewPackage(),
                    new CameraSearchPackage(),
                    new ScreenReadingPackage(),
                    new OaidPackage(),
                    new QuestionBankPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after the platform's own setup, before any activity or React code of the app
        // can run.
        instance = this;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /** Folder for the photos taken for a search. */
    public File getPhotoDir() {
        // Lives in the cache dir, so the system may clear it. mkdirs is called on every call and
        // its result is not checked, so an existing folder is returned as is.
        File dir = new File(getCacheDir(), "photo");
        dir.mkdirs();
        return dir;
    }
}
