/*
 * Finds the activity's banner frame by id when constructed, throwing if it is missing or not a
 * FrameLayout; unbind nulls it once and throws on a repeat call.
 */
package com.fenrario.flashlight.pages.morse;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class MorseActivity_ViewBinding implements Unbinder {
  private MorseActivity target;

  @UiThread
  public MorseActivity_ViewBinding(MorseActivity target, View source) {
    this.target = target;

    target.flBanner = Utils.findRequiredViewAsType(source, R.id.fl_banner, "field 'flBanner'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MorseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBanner = null;
  }
}
