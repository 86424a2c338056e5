/*
 * Binds FlashLightActivity's banner container to fl_banner, which getBannerContainer returns, and
 * clears it again on unbind; a second unbind throws IllegalStateException.
 */
package com.fenrario.flashlight.pages.flashlight;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class FlashLightActivity_ViewBinding implements Unbinder {
  private FlashLightActivity target;

  @UiThread
  public FlashLightActivity_ViewBinding(FlashLightActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if fl_banner is missing or is not a FrameLayout, so such a
    // layout fails at bind time.
    target.flBanner = Utils.findRequiredViewAsType(source, R.id.fl_banner, "field 'flBanner'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashLightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBanner = null;
  }
}
