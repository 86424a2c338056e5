package utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Remembers the app's top activity: the last one started or resumed. Its callbacks run before
 * ProcessLifecycleOwner's, so a process ON_START or ON_RESUME already sees the new top.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static Application registered;
    private static volatile ComponentName topComponent;

    /**
     * Registers with the context's application; further calls for the same application do
     * nothing.
     */
    public static synchronized void register(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (registered == application) return;
        registered = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Null until an activity has started.
     */
    @Nullable
    public static ComponentName getTopComponent() {
        return topComponent;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        topComponent = activity.getComponentName();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        topComponent = activity.getComponentName();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
