package billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

/**
 * The ad-free flag that BillingManager keeps ("BillingSp"/"ad"), as LiveData that follows its
 * changes while observed.
 */
public class BillingLiveData extends LiveData<Boolean> {
    private static BillingLiveData instance;
    private final SharedPreferences prefs;
    // Held in a field: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            (sharedPreferences, key) -> postValue(isAdFree());

    private BillingLiveData(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * One instance per preferences file, so a new application context gets its own.
     */
    public static synchronized BillingLiveData getInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BillingSp", Context.MODE_PRIVATE);
        if (instance == null || instance.prefs != prefs) {
            instance = new BillingLiveData(prefs);
        }
        return instance;
    }

    private boolean isAdFree() {
        return prefs.getBoolean("ad", false);
    }

    @Override
    protected void onActive() {
        setValue(isAdFree());
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
