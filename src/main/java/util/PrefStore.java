/*
 * Wraps one private SharedPreferences file looked up by name. AppContext.init must have run first,
 * or get fails on a null context. Each put is committed with apply, which updates memory at once
 * and writes to disk in the background, so a read right after the put sees the new value.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file of the application context given to AppContext.init. Missing keys read
 * as 0, "" or false.
 */
public class PrefStore {
    private final SharedPreferences prefs;

    private PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefStore get(String name) {
        return new PrefStore(AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The default is used only when the key is missing; a key stored with another type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
