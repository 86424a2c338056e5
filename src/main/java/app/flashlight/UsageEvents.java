/*
 * Sends named usage events through EventLogger, each with no value, one value, or one key-value
 * pair. It also times the normal flashlight mode. startNormalModeUsage records the start time in a
 * static field. endNormalModeUsage reports the elapsed time and resets the field to -1, so an end
 * call without a prior start reports nothing.
 */
package app.flashlight;

import java.util.Calendar;

public class UsageEvents {
	
	/**
	 * -1 means no timing is running; only startNormalModeUsage stores a real time.
	 */
	private static long startTimeMillis = -1;
	
	public static void logAds(String adUnitId) {
		EventLogger.logEvent("[Ads][" + adUnitId + "]");
	}
	
	public static void logAutoCloseTime(long autoCloseTimeMillis) {
		EventLogger.logEvent("setAutoCloseTime", String.valueOf(autoCloseTimeMillis));
	}
	
	public static void logAutomaticOn(boolean on) {
		EventLogger.logEvent("automaticOn", String.valueOf(on));
	}
	
	public static void logCloseFlashing(int flashingSpeed) {
		EventLogger.logEvent("close flashing", "speed", flashingSpeed + "");
	}
	
	public static void logCloseMapMode() {
		EventLogger.logEvent("close light on map mode");
	}
	
	public static void logCloseNotificationLight() {
		EventLogger.logEvent("close light on notification");
	}
	
	public static void logUsageTime(long timeMillis) {
		// Rounds up to whole seconds: 1 ms and 1000 ms both give 1, 1001 ms gives 2, and 0 ms
		// gives 0.
		long second = (long) Math.ceil(timeMillis / (double) 1000);
		EventLogger.logEvent("useFlashLightNormalModeTimeSecond", "usetime", String.valueOf(second));
		// Sub-second uses are also logged in raw milliseconds, because the seconds figure reads 1
		// for every value from 1 to 999 ms.
		if (timeMillis < 1000) {
			EventLogger.logEvent("useFlashLightNormalModeTimeMicroSecond", "usetime", timeMillis + "");
		}
	}
	
	public static void endNormalModeUsage() {
		if (startTimeMillis != -1) {
			// Measured with System.currentTimeMillis, so the figure follows the wall clock between
			// start and end.
			long useTime = System.currentTimeMillis() - startTimeMillis;
			logUsageTime(useTime);
		}
		// Reset after reporting, so a repeated end call without a new start logs nothing.
		startTimeMillis = -1;
	}
	
	public static void logEarnAdmob() {
		EventLogger.logEvent("[earn][Admob]");
	}
	
	public static void logEarn(String adUnitId) {
		EventLogger.logEvent("[earn][" + adUnitId + "]");
	}
	
	public static void logEmailFeedback() {
		EventLogger.logEvent("emailFeedback in about");
	}
	
	public static void logExitByBack() {
		EventLogger.logEvent("exitByAndroidBack");
	}
	
	public static void logFlashlightStayOn(boolean on) {
		EventLogger.logEvent("flashlightStayOn", String.valueOf(on));
	}
	
	public static void logFlashlightStayOnValue(boolean enabled, int value) {
		// Uses the same event name as logFlashlightStayOn but with a "value" key, which holds the
		// level when enabled and "off" otherwise.
		EventLogger.logEvent("flashlightStayOn", "value", enabled ? String.valueOf(value) : "off");
	}
	
	public static void logMorseTranslate() {
		EventLogger.logEvent("translate content to morse code");
	}
	
	public static void logNotificationToolbarToggle(boolean show) {
		EventLogger.logEvent("notificationToolbarToggle", String.valueOf(show));
	}
	
	public static void logOpenAppHour() {
		// Hour from 0 to 23 in the device's default time zone, taken from Calendar.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		EventLogger.logEvent("openAppTime", "hour", String.valueOf(hour));
	}
	
	public static void logOpenCompassMap() {
		EventLogger.logEvent("open compass map");
	}
	
	public static void startNormalModeUsage() {
		startTimeMillis = System.currentTimeMillis();
	}
	
	public static void logOpenFlashing(int flashingSpeed) {
		EventLogger.logEvent("open flashing", "speed", flashingSpeed + "");
	}
	
	public static void logOpenMapMode() {
		EventLogger.logEvent("open light on map mode");
	}
	
	public static void logOpenMorsePage() {
		EventLogger.logEvent("open morse page");
	}
	
	public static void logOpenNotificationLight() {
		EventLogger.logEvent("open light on notification");
	}
	
	public static void logPrivacyPolicy() {
		EventLogger.logEvent("privacy policy in about");
	}
	
	public static void logRateGooglePlay() {
		EventLogger.logEvent("rateGooglePlay in about");
	}
	
	public static void logSettingPage() {
		EventLogger.logEvent("goSettingPage");
	}
	
	public static void logShakeToSwitch(boolean on) {
		EventLogger.logEvent("shakeToSwitch", String.valueOf(on));
	}
}
