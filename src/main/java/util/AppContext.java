package util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for helpers that are called without one, such as PrefStore.
 */
public class AppContext {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
