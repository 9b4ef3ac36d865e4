/*
 * Wraps one SharedPreferences file, opened in private mode under the given name, with typed
 * getters and setters. getInstance reaches the file through MainApplication's instance, so it
 * works only after MainApplication.onCreate has set that instance. Every put commits with apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melririx.app.MainApplication;

/**
 * One named SharedPreferences file of the app.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Each call builds a new wrapper around the file the platform hands back for this name.
     * OverlayPermissionHelper, for example, opens "PermissionStatus" this way on every read and
     * write.
     */
    public static PreferenceStore getInstance(String name) {
        return new PreferenceStore(MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a later get in this process sees the new
        // value, and writes to disk in the background. This holds for every put and for clear.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
