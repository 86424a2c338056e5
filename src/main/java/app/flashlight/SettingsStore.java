/*
 * Reads and writes the app's settings in the private SharedPreferences file "setting", each
 * setting under its own key with a default applied on read. init creates the single instance and
 * getInstance returns it; getInstance returns null until init has run. Writes use apply, so they
 * reach memory at once and disk asynchronously. The LiveData getters wrap the same keys as the
 * plain getters, with the same defaults. The ad-free flag is not stored in this file but passed on
 * to BillingManager.
 */
package app.flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.lifecycle.LiveData;

import com.android.common.util.SharePreferencesLiveData;

import billing.BillingManager;

public class SettingsStore {
	
	/**
	 * Replaced on every init call, so a second init builds a new store over the same preferences
	 * file.
	 */
	private static SettingsStore instance;
	private final SharedPreferences prefs;
	private SettingsStore(Context context) {
		prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}
	public static SettingsStore getInstance() {
		return instance;
	}
	public static SettingsStore init(Context context) {
		instance = new SettingsStore(context);
		return instance;
	}
	
	public void setLauncherOpen(boolean launcherOpen) {
		prefs.edit().putBoolean("launcherOpen", launcherOpen).apply();
	}
	
	public void setOnOffTextStatusCount(int count) {
		prefs.edit().putInt("onOffTextStatusCount", count).apply();
	}
	
	public void setSharkOpen(boolean sharkOpen) {
		prefs.edit().putBoolean("sharkOpen", sharkOpen).apply();
	}
	
	public long getAutoCloseTime() {
		// -1 is both the default and the value of the last choice in TimeoutOptions, the one
		// labeled with R.string.never.
		return prefs.getLong("autoCloseTime", -1);
	}
	
	public int getBatteryControlValue() {
		return prefs.getInt("batteryControlValue", 10);
	}
	
	public LiveData<Long> getAutoCloseTimeLiveData() {
		// Each call asks SharePreferencesLiveData.obtain for a LiveData bound to the key. Its
		// default must match the plain getter's, so both views agree before the key is first
		// written.
		return SharePreferencesLiveData.obtain(prefs, "autoCloseTime", -1L);
	}
	
	public LiveData<Boolean> getBatteryControlEnableLiveData() {
		return SharePreferencesLiveData.obtain(prefs, "batteryControlEnable", false);
	}
	
	public LiveData<Integer> getBatteryControlValueLiveData() {
		return SharePreferencesLiveData.obtain(prefs, "batteryControlValue", 10);
	}
	
	public LiveData<Boolean> getNotificationLiveData() {
		return SharePreferencesLiveData.obtain(prefs, "notification", false);
	}
	
	public LiveData<Boolean> getKeepOpenLiveData() {
		return SharePreferencesLiveData.obtain(prefs, "keepOpen", true);
	}
	
	public LiveData<Boolean> getLauncherOpenLiveData() {
		return SharePreferencesLiveData.obtain(prefs, "launcherOpen", true);
	}
	
	public LiveData<Boolean> getSharkOpenLiveData() {
		return SharePreferencesLiveData.obtain(prefs, "sharkOpen", false);
	}
	
	public int getOnOffTextStatusCount() {
		return prefs.getInt("onOffTextStatusCount", 0);
	}
	
	public int getScreenLightColor() {
		return prefs.getInt("screenLightColor", Color.WHITE);
	}
	
	public void incrementOnOffTextStatusCount() {
		setOnOffTextStatusCount(getOnOffTextStatusCount() + 1);
	}
	
	public boolean isBatteryControlEnabled() {
		return prefs.getBoolean("batteryControlEnable", false);
	}
	
	public boolean isNotificationEnabled() {
		return prefs.getBoolean("notification", false);
	}
	
	public boolean isKeepOpen() {
		return prefs.getBoolean("keepOpen", true);
	}
	
	public boolean isLauncherOpen() {
		return prefs.getBoolean("launcherOpen", true);
	}
	
	public boolean isSharkOpen() {
		return prefs.getBoolean("sharkOpen", false);
	}
	
	/**
	 * True while the stored count is 0, 1 or 2, false from 3 on. The count changes only through
	 * setOnOffTextStatusCount or incrementOnOffTextStatusCount.
	 */
	public boolean shouldShowOnOffText() {
		// 首次安装默认是展示的
		return getOnOffTextStatusCount() < 3;
	}
	
	public void setAutoCloseTime(long autoCloseTime) {
		prefs.edit().putLong("autoCloseTime", autoCloseTime).apply();
	}
	
	public void setBatteryControlValue(int value) {
		prefs.edit().putInt("batteryControlValue", value).apply();
	}
	
	public void setBatteryControlEnabled(boolean enabled) {
		prefs.edit().putBoolean("batteryControlEnable", enabled).apply();
	}
	
	public void setNotificationEnabled(boolean notification) {
		prefs.edit().putBoolean("notification", notification).apply();
	}
	
	public void setFlashingSpeed(int speed) {
		prefs.edit().putInt("flashingSpeed", speed).apply();
	}
	
	public void setKeepOpen(boolean keepOpen) {
		prefs.edit().putBoolean("keepOpen", keepOpen).apply();
	}
	
	// 屏幕灯颜色
	public void setScreenLightColor(int screenLightColor) {
		prefs.edit().putInt("screenLightColor", screenLightColor).apply();
	}
	
	public void setPurchased(boolean purchased) {
		prefs.edit().putBoolean("purchased", purchased).apply();
	}
	
	/**
	 * The ad-free flag is the one BillingManager keeps; BillingManager.init must have run.
	 */
	public void setAdFree(boolean adFree) {
		BillingManager.getInstance().setAdFree(adFree);
	}
}
