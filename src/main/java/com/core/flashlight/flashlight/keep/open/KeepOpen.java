/*
 * Lifecycle observer that switches the flashlight off at ON_STOP when the light is on and the
 * "keepOpen" preference is false.
 */
package com.core.flashlight.flashlight.keep.open;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.SharedPreferences;

import com.core.flashlight.flashlight.controller.FlashlightController;

public class KeepOpen  implements LifecycleObserver {

  private static KeepOpen instance = null;

  private FlashlightController flashController;

  private SharedPreferences preferences;

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP) //生命周期状态对应的时间
  private void onStop(){
    if (!isKeepOpen() && flashController.isOn()){
      flashController.setOn(false);
    }
  }

  public boolean isKeepOpen() {
    // A missing key reads as true, so the light stays on unless false was explicitly stored under
    // "keepOpen".
    return preferences.getBoolean("keepOpen",true);
  }
}
