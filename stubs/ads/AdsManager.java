package ads;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's entry point (not available here). It loads no network ads; it
 * counts the app's launches (one per init), kept across launches, and holds the application for
 * the ad-free check.
 */
public class AdsManager {
    private static final AdsManager instance = new AdsManager();
    private Application application;

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * The host and the ad configuration name the ad networks, which are not reachable here.
     */
    public void init(Application application, String host, String adConfigJson, Runnable onInitialized) {
        this.application = application;
        SharedPreferences prefs = openCountPrefs();
        prefs.edit().putInt("open_count", prefs.getInt("open_count", 0) + 1).apply();
        if (onInitialized != null) {
            onInitialized.run();
        }
    }

    /**
     * The stand-in writes no debug output.
     */
    public void setDebugMode(boolean debugMode) {
    }

    Application getApplication() {
        return application;
    }

    int getOpenCount() {
        return openCountPrefs().getInt("open_count", 0);
    }

    private SharedPreferences openCountPrefs() {
        return application.getSharedPreferences("ads_manager", Context.MODE_PRIVATE);
    }
}
