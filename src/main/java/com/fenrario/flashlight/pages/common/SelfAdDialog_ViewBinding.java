/*
 * Fills SelfAdDialog's closeIv and selfAdFl fields from the inflated layout and clears them on
 * unbind.
 */
package com.fenrario.flashlight.pages.common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class SelfAdDialog_ViewBinding implements Unbinder {
  private SelfAdDialog target;

  @UiThread
  public SelfAdDialog_ViewBinding(SelfAdDialog target, View source) {
    this.target = target;

    target.closeIv = Utils.findRequiredView(source, R.id.closeIv, "field 'closeIv'");
    // Throws if the view is missing or is not a FrameLayout.
    target.selfAdFl = Utils.findRequiredViewAsType(source, R.id.selfAdFl, "field 'selfAdFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfAdDialog target = this.target;
    // A second unbind throws; the local copy lets the fields be cleared after the binding has
    // dropped its own reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIv = null;
    target.selfAdFl = null;
  }
}
