package com.fenrario.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;


/**
 * Test helpers: shadows that record each analytics event (FlurryAgent's) in EVENTS
 * as "name" or "name values", apps on the device that handle an intent, and a user's tap.
 */
public class TestShadows {

    public static final List<String> EVENTS = new ArrayList<>();

    /**
     * Adds an app whose activity handles action on data of the scheme.
     */
    public static void installHandler(String action, String scheme) throws Exception {
        installHandler(action, scheme, "handler." + scheme);
    }

    /**
     * The same with the app's package name, such as the store's "com.android.vending".
     */
    public static void installHandler(String action, String scheme, String packageName) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName handler = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(handler, filter);
    }

    /**
     * Taps the view and lets the main looper run what is due, among it ButterKnife's re-enabling
     * of clicks (a static flag: a click left pending would swallow the next test's first click).
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event) {
            EVENTS.add(event);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> params) {
            EVENTS.add(event + " " + params);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }
}
