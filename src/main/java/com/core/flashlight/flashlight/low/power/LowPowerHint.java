/*
 * Lifecycle observer whose only behavior is clearing the hintShown flag each time the observed
 * lifecycle reaches ON_STOP.
 */
package com.core.flashlight.flashlight.low.power;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public class LowPowerHint implements LifecycleObserver {

  public static volatile LowPowerHint instance = null;

  private boolean hintShown;
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onBackground(){
    hintShown= false;
  }
}
