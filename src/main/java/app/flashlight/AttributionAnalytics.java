/*
 * Reports attribution events to Firebase Analytics, each with one string parameter named "para_1".
 * Each public method builds a one-entry map and passes it to logEvent. logEvent copies the entries
 * into a Bundle and logs it through the FirebaseAnalytics instance obtained for the value returned
 * by d_2.a().
 */
package app.flashlight;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AttributionAnalytics {
	
	public static void logAttributionPlatform(String platform) {
		Map<String, String> params = new HashMap<>();
		params.put("para_1", platform);
		logEvent("attribution_platform", params);
	}
	
	private static void logEvent(String event, @NonNull Map<String, String> params) {
		Bundle bundle = new Bundle();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = params.get(key);
			bundle.putString(key, value);
		}
		FirebaseAnalytics.getInstance(com.blankj.utilcode.util.d_2.a()).logEvent(event, bundle);
	}
	
	public static void logOfferwallAttribution(boolean isBuyer) {
		Map<String, String> params = new HashMap<>();
		params.put("para_1", isBuyer ? "yes" : "no");
		logEvent("offerwall_attribution", params);
	}
	
	public static void logOfferwallAttributionChanged(boolean yes2no) {
		Map<String, String> params = new HashMap<>();
		// A true argument logs "no2yes" and a false argument logs "yes2no".
		params.put("para_1", yes2no ? "no2yes" : "yes2no");
		logEvent("offerwall_attribution_changed", params);
	}
}
