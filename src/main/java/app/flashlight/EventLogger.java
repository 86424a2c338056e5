package app.flashlight;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
	
	/**
	 * Per the callers, kv is either a single value or key, value pairs. The event goes to Flurry:
	 * pairs as its parameters, a single value as the parameter "value".
	 */
	public static void logEvent(String event, String... kv) {
		if (kv.length == 0) {
			FlurryAgent.logEvent(event);
			return;
		}
		Map<String, String> params = new HashMap<>();
		if (kv.length == 1) {
			params.put("value", kv[0]);
		}
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		FlurryAgent.logEvent(event, params);
	}
}
