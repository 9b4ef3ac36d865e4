/*
 * Calls the question-bank React Native module by name through the app's React instance manager, as
 * JavaScript would, then checks the Android state each call leaves behind. Each test first builds
 * and sets up MainActivity, so the activity is running before any module call. Results are read
 * back from the "UserInfo" preference store, or from the activity's requested orientation and
 * intent.
 */
package com.melririx.app.questionbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;

/** RNQuestionBankSearchModule's own jobs, called by name as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class RNQuestionBankSearchModuleTest {

    /**
     * setup() takes the activity through create, start and resume; a null intent gives a plain
     * launch.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The manager comes from the application's React Native host, so every call reaches the module
     * instance the app itself registered.
     */
    private ReactInstanceManager manager() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** sendUserInfoToNative keeps the user's info in the "UserInfo" store. */
    @Test
    public void userInfoIsStored() {
        start(null);
        WritableMap info = Arguments.createMap();
        info.putInt("vipState", 2);
        info.putString("userId", "u-42");
        info.putString("sstVersion", "3.1");
        info.putString("searchVersion", "7");

        // The map is passed as the single argument, as the JavaScript side would send it.
        manager().call("RNQuestionBankSearchModule", "sendUserInfoToNative", info);

        PreferenceStore store = PreferenceStore.getInstance("UserInfo");
        // The defaults (0 and "") differ from the stored values, so a key that was never written
        // fails the check.
        assertEquals(2, store.getInt("vipState", 0));
        assertEquals("u-42", store.getString("userId", ""));
        assertEquals("3.1", store.getString("sstVersion", ""));
        assertEquals("7", store.getString("searchVersion", ""));
    }

    /** lockToCurrent locks the app to the way the screen is turned; unlock hands it back. */
    @Test
    public void orientationIsLockedAndUnlocked() {
        MainActivity activity = start(null);

        manager().call("RNQuestionBankSearchModule", "lockToCurrent");
        // Robolectric's default screen is portrait, so locking to the current orientation is
        // expected to give portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        manager().call("RNQuestionBankSearchModule", "unlock");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    /** clearUriIntent drops the link the app was opened with, so it is not handled twice. */
    @Test
    public void viewIntentIsCleared() {
        // A VIEW intent with a data URI is how a link opens the app.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://shortcut.example/search")));

        manager().call("RNQuestionBankSearchModule", "clearUriIntent");

        // The action and the data are each checked, so clearing only one of them fails.
        assertNull(activity.getIntent().getAction());
        assertNull(activity.getIntent().getData());
    }
}
