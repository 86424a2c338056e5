/*
 * Mirrors one SharedPreferences key as LiveData, cached so that each pair of preferences object
 * and key maps to one shared instance. The value is read synchronously on construction and re-read
 * whenever an observer becomes active. While observed, it is then posted on each change
 * notification for that key. A missing key yields the default value.
 */
package com.android.common.util;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

/*
 * LiveData object to listen to a key change in SharedPreferences.
 *
 *  To use it check next lines.
 *
 *  SharePreferencesLiveData<Boolean> arrowsVisibility = SharePreferencesLiveData.obtain(preferences, "key", false);
 *
 *  arrowsVisibility.observe(lifecycleOwner, new Observer<Boolean>() {
 *      @Override
 *      public void onChanged(Boolean value) {
 *           //...
 *      }
 *  });
 */
public class SharePreferencesLiveData<T> extends LiveData<T> {
    /**
     * Instances per preferences object and key, guarded by synchronizing on this map. Entries are
     * never removed, so each instance stays cached for the life of the class.
     */
    private static final Map<SharedPreferences, Map<String, SharePreferencesLiveData>> instances = new HashMap<>();

    private final SharedPreferences preferences;
    private final String key;
    private final T defaultValue;
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    SharePreferencesLiveData(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        loadInitialValue();
    }


    /**
     * Returns the cached instance when the key was obtained before; that earlier instance keeps
     * its own default, and the defaultValue given here is ignored.
     */
    public static <T> SharePreferencesLiveData<T> obtain(SharedPreferences preferences, String key, T defaultValue) {
        synchronized (instances) {
            Map<String, SharePreferencesLiveData> sharePreferencesMap = instances.get(preferences);
            if (sharePreferencesMap == null) {
                sharePreferencesMap = new HashMap<>();
                instances.put(preferences, sharePreferencesMap);
            }

            SharePreferencesLiveData<T> liveData = sharePreferencesMap.get(key);
            if (liveData == null) {
                liveData = new SharePreferencesLiveData<>(preferences, key, defaultValue);
                sharePreferencesMap.put(key, liveData);
            }
            return liveData;
        }
    }

    private void onPreferenceChanged(SharedPreferences preferences, String key) {
        postValueForKey(key);
    }

    @SuppressWarnings("unchecked")
    private void postValueForKey(String key) {
        // The listener fires for every key in the file, so other keys stop here; a null key fails
        // equals and is ignored as well.
        if (!this.key.equals(key)) {
            return;
        }
        // Reading through getAll() instead of a typed getter lets one class serve any stored type;
        // the cast is unchecked, so a type mismatch only surfaces where the observer uses the
        // value.
        Object value = preferences.getAll().get(key);
        // postValue hands the update to the main thread, so this works from whichever thread calls
        // it.
        postValue(value == null ? defaultValue : (T) value);
    }

    @SuppressWarnings(value = "unchecked")
    private void loadInitialValue() {
        Object value = preferences.getAll().get(key);
        // setValue in the constructor requires obtain to be first called on the main thread for
        // each new key.
        setValue(value == null ? defaultValue : (T) value);
    }

    @Override
    protected void onActive() {
        // Re-reads before listening, since changes made while inactive were not observed.
        postValueForKey(key);
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onInactive() {
        preferences.unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
