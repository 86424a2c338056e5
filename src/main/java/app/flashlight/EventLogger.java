package app.flashlight;

public class EventLogger {
	
	/**
	 * Per the callers, kv is either a single value or key, value pairs.
	 */
	public static void logEvent(String event, String... kv) {
	}
}
