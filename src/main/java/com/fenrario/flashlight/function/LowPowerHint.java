/*
 * Launches LowPowerDialog when the flashlight is on, the battery is not charging and its level is
 * at or below the threshold in Settings. install creates one instance and registers it as a
 * process lifecycle observer and as an ACTION_BATTERY_CHANGED receiver. The constructor also
 * subscribes to flashlight state, so turning the light on triggers an immediate battery check as
 * well. Both paths end in handleBatteryIntent. dialogShown suppresses repeat dialogs until the app
 * goes to the background, where ON_STOP clears it.
 */
package com.fenrario.flashlight.function;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.core.flashlight.flashlight.controller.FlashlightController;
import com.fenrario.flashlight.pages.common.LowPowerDialog;

/**
 * Shows a hint when the battery drops to the configured threshold while the flashlight is on.
 */
public class LowPowerHint extends BroadcastReceiver
    implements LifecycleObserver, FlashlightController.StateListener {

  private static volatile LowPowerHint instance;

  public static void install(Context context) {
    if (instance == null) {
      synchronized (LowPowerHint.class) {
        if (instance == null) {
          instance = new LowPowerHint(context);
          ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
          // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery state to
          // onReceive straight away.
          context.registerReceiver(
              instance,
              new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
      }
    }
  }

  private final Context appContext;
  private final FlashlightController flashController;
  private final Settings settings;
  private boolean dialogShown = false;

  LowPowerHint(Context applicationContext) {
    this.appContext = applicationContext;
    this.flashController = FlashlightControllerProvider.get(applicationContext);
    this.flashController.addStateListener(this);
    this.settings = Settings.getInstance();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onBackground() {
    dialogShown = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    handleBatteryIntent(intent);
  }

  @Override
  public void onFlashStateChanged(boolean on) {
    if (on) { // Check the current battery state when the flashlight turns on.
      // A null receiver registers nothing; the call just returns the last sticky battery intent.
      Intent batteryChangedIntent =
          appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      handleBatteryIntent(batteryChangedIntent);
    }
  }

  private void handleBatteryIntent(Intent intent) {
    // Are we charging / charged?
    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    // A full battery counts as charging, so it never triggers the hint.
    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
        || status == BatteryManager.BATTERY_STATUS_FULL;

    // Battery level as a fraction
    float batteryPct = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

    // Preferences
    boolean lowPowerHintEnabled = settings.isLowPowerHint();
    int lowPowerHintThresholdPercent = settings.getLowPowerThreshold();

    // Example: level 15 of scale 100 gives 0.15, and a threshold of 20 gives 0.2 >= 0.15, so the
    // dialog starts if the light is on and the battery is not charging. Level 21 gives 0.21 and
    // does not. The comparison is inclusive, so level 20 triggers too.
    if (lowPowerHintEnabled && !dialogShown
        && !isCharging && lowPowerHintThresholdPercent / 100f >= batteryPct
        && flashController.isOn()) {
      // Remembered in the background too: the dialog brings the app to the foreground, and
      // ON_STOP resets it.
      dialogShown = true;
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
      // context rather than from an activity.
      Intent dialogIntent = new Intent(appContext, LowPowerDialog.class);
      dialogIntent.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      appContext.startActivity(dialogIntent);
    }
  }
}
