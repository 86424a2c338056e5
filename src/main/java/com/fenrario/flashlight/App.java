/*
 * Sets up the application when the process starts. attachBaseContext attaches the base context and
 * installs MultiDex. onCreate logs through the SafeDK Logger, runs the DexBridge hook, then calls
 * safedkOnCreate. That method runs the framework onCreate and then sets up, in a fixed order: the
 * crash relaunch handler, settings, plugins, the rating dialog text, ads, Adjust with activity
 * tracking, the notification service, MobileAds, and the install and update helpers. The
 * SettingsStore singleton's notification flag decides whether NotificationService runs, once at
 * startup and again on every change through a LiveData observer.
 */
package com.fenrario.flashlight;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.blankj.utilcode.util.d_2;
import com.google.android.gms.ads.MobileAds;
import com.fenrario.flashlight.notification.NotificationService;
import com.fenrario.flashlight.pages.flashlight.FlashLightActivity;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import app.consent.InstallUtil;
import app.flashlight.SettingsStore;
import app.flashlight.plugins.PluginRegistry;
import app.update.UpdateChecker;
import ads.AdsManager;
import ads.AdSettings;
import promo.AdConfigBuilder;
import adevents.AdEventListener;
import rating.AdController;

public class App extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // The base context has to be attached first, because MultiDex.install works through this
        // application's context to load the extra dex files.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Called from the observer in safedkOnCreate with each new flag value; if the LiveData ever
     * delivered null, unboxing it in the if would throw NullPointerException.
     */
    private void toggleNotificationService(Boolean notificationEnabled) {
        Intent serviceIntent = new Intent(this, NotificationService.class);
        if (notificationEnabled) {
            startService(serviceIntent);
        } else {
            stopService(serviceIntent);
        }
    }

    /**
     * The app is started again before the crash goes to the earlier handler, if there is one, as
     * that handler ends the process; NEW_TASK is needed because the activity is started from a
     * non-activity context.
     */
    private void handleUncaughtException(Thread.UncaughtExceptionHandler defaultHandler, Thread thread, Throwable ex) {
        // Uses the application context, which outlives any activity that was running when the
        // crash happened.
        Intent intent = new Intent(getApplicationContext(), FlashLightActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedkStartActivity(this, intent);
        // If there was no earlier handler, the exception goes no further once the relaunch intent
        // is sent.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void installExceptionHandler() {
        // The current default handler is read before it is replaced, so the lambda can hand the
        // crash on to it; reading it after the set call would return this lambda and make it call
        // itself.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handleUncaughtException(defaultHandler, thread, ex));
    }

    /**
     * Copies the rating dialog's title, button labels, messages and error texts into the
     * controller's fields from string resources. The feedback email address comes from this App's
     * own getString, not from the context argument.
     */
    void configureRateDialog(AdController controller, Context context) {
        controller.title = context.getString(R.string.rt_title);
        controller.positiveButton = context.getString(R.string.dialog_rate_positive);
        controller.cancelButton = context.getString(R.string.rt_cancel);
        controller.message = context.getString(R.string.dialog_rate_message_normal);
        controller.feedbackButton = context.getString(R.string.rt_fb);
        controller.feedbackMessage = context.getString(R.string.dialog_rate_message_feedback);
        controller.noGooglePlayApp = context.getString(R.string.no_google_play_app);
        controller.noEmailApp = context.getString(R.string.no_sending_emails_app);
        controller.feedbackEmailAddress = getString(R.string.common_feedback_email_address);
    }

    /**
     * Forwards activity resume and pause events to Adjust.
     */
    private static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }


        /**
         * The interface requires the remaining callbacks; here they do nothing.
         */
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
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

    /**
     * Application startup, run from {@link #onCreate()} after the SafeDK hooks.
     */
    public static void safedkOnCreate(App app) {
        // A static method can't call super.onCreate itself, so it goes through the private bridge,
        // and Application.onCreate runs before any library setup.
        app.super$onCreate();
        d_2.b(app);
        // The handler is installed before the library setup below, so a crash in any later step on
        // this thread also relaunches FlashLightActivity.
        app.installExceptionHandler();
        ButterKnife.setDebug(false);
        // Initialized with the application context before the SettingsStore.getInstance calls
        // further down.
        SettingsStore.init(app.getApplicationContext());
        PluginRegistry.getPluginManager(app);
        // The controller singleton for the application context gets its dialog strings before
        // anything shows the dialog.
        app.configureRateDialog(AdController.getInstance(app.getApplicationContext()), app.getApplicationContext());
        // Ads are set up with a host name, the JSON config built by AdConfigBuilder, and null as
        // the last argument.
        AdsManager.getInstance().init(app, "app-host.example", AdConfigBuilder.buildAdConfigJson(), null);
        AdsManager.getInstance().setDebugMode(false);
        AdSettings.setLogLevel(6);
        AdSettings.setEventListener(new AdEventListener());
        AdSettings.setEnabled(true);
        // Adjust is configured for the production environment. The lifecycle tracker is registered
        // only after Adjust.onCreate, so the first resume event reaches an already configured
        // Adjust.
        AdjustConfig config = new AdjustConfig(app, "YOUR_ADJUST_APP_TOKEN", "production");
        Adjust.onCreate(config);
        app.registerActivityLifecycleCallbacks(new App.ActivityLifecycleTracker());
        // Starts the service at launch when the stored flag is on. If the LiveData already holds a
        // value, observeForever delivers it at once, so toggleNotificationService can run again
        // straight away with the same flag.
        if (SettingsStore.getInstance().isNotificationEnabled()) {
            app.startService(new Intent(app, NotificationService.class));
        }
        // observeForever has no lifecycle owner, so this observer stays registered for the whole
        // life of the process and is not removed here.
        SettingsStore.getInstance().getNotificationLiveData().observeForever(enabled -> app.toggleNotificationService(enabled));
        MobileAds.initialize(app);
        MobileAds.setAppMuted(true);
        InstallUtil.init(app);
        UpdateChecker.getInstance().initialize(app);
    }

    /**
     * Logs the call, then starts the activity from the given context. A null intent is dropped
     * without starting anything.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/fenrario/flashlight/App;->onCreate()V");
        // DexBridge's hook runs before any of the app's own startup in safedkOnCreate.
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
