/*
 * Process-wide observer that turns a lit flashlight off when the app as a whole moves to the
 * background, unless the keep-open setting is on. install creates the single instance and
 * registers it with ProcessLifecycleOwner, so ON_STOP fires for the whole app rather than for one
 * activity. The controller and settings are captured once, at construction.
 */
package com.fenrario.flashlight.function;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import com.core.flashlight.flashlight.controller.FlashlightController;

/**
 * Turns the flashlight off when the app goes to the background, unless keep-open is enabled.
 */
public class KeepOpen implements LifecycleObserver {

  private static KeepOpen instance = null;

  public static void install(Context context) {
    if (instance == null) {
      synchronized (KeepOpen.class) {
        // The second check inside the lock stops two racing callers from both creating an instance
        // and registering a second observer.
        if (instance == null) {
          instance = new KeepOpen(context);
          ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
      }
    }
  }

  private final FlashlightController flashController;
  private final Settings settings;

  private KeepOpen(Context context) {
    this.flashController = FlashlightControllerProvider.get(context);
    this.settings = Settings.getInstance();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onStop() {
    if (!settings.isKeepOpen() && flashController.isOn()) {
      flashController.setOn(false);
    }
  }
}
