/*
 * Binds LightMapActivity's views and forwards clicks on the toggle, back and locate views to its
 * onClick. The constructor looks up required views from the inflated source and fails if an id is
 * missing. unbind clears the fields and listeners again.
 */
package com.fenrario.flashlight.pages.map;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.widget.CompassMapCoverView;

public class LightMapActivity_ViewBinding implements Unbinder {
  private LightMapActivity target;

  private View flashToggleBtnView;

  private View backIvView;

  private View locateBtnView;

  @UiThread
  public LightMapActivity_ViewBinding(final LightMapActivity target, View source) {
    this.target = target;

    View view;
    target.compassCoverV = Utils.findRequiredViewAsType(source, R.id.compassCoverV, "field 'compassCoverV'", CompassMapCoverView.class);
    // The toggle button is both a bound field and a click source, so it is looked up once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.flashToggleBtn, "field 'flashToggleBtn' and method 'onClick'");
    target.flashToggleBtn = Utils.castView(view, R.id.flashToggleBtn, "field 'flashToggleBtn'", Button.class);
    flashToggleBtnView = view;
    // The debouncing listener forwards every accepted click to the same onClick, which branches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flBanner = Utils.findRequiredViewAsType(source, R.id.bannerAdFl, "field 'flBanner'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.locateBtn, "method 'onClick'");
    locateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LightMapActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.compassCoverV = null;
    target.flashToggleBtn = null;
    target.flBanner = null;

    flashToggleBtnView.setOnClickListener(null);
    flashToggleBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    locateBtnView.setOnClickListener(null);
    locateBtnView = null;
  }
}
