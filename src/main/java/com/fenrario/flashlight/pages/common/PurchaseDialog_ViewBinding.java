/*
 * Connects PurchaseDialog's three buttons to clickHandle when ButterKnife binds the dialog's view,
 * and disconnects them on unbind. Each lookup throws an error naming clickHandle if the layout
 * lacks the id. Each listener is a debouncing one, so rapid repeat taps collapse into a single
 * call.
 */
package com.fenrario.flashlight.pages.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class PurchaseDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as already
   * cleared.
   */
  private PurchaseDialog target;

  private View ivCloseView;

  private View tvPurchaseView;

  private View tvRecoverView;

  @UiThread
  public PurchaseDialog_ViewBinding(final PurchaseDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickHandle'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHandle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_purchase, "method 'clickHandle'");
    tvPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHandle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recover, "method 'clickHandle'");
    tvRecoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHandle(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners means the views no longer reach the dialog after unbind.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvPurchaseView.setOnClickListener(null);
    tvPurchaseView = null;
    tvRecoverView.setOnClickListener(null);
    tvRecoverView = null;
  }
}
