/*
 * Adds the click binding for RequestPermissionDialog's positive button on top of the bindings that
 * CommonDialog_ViewBinding sets up.
 */
package com.fenrario.flashlight.pages.common;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class RequestPermissionDialog_ViewBinding extends CommonDialog_ViewBinding {
  private RequestPermissionDialog target;

  private View tvPositiveView;

  @UiThread
  public RequestPermissionDialog_ViewBinding(final RequestPermissionDialog target, View source) {
    // The parent bindings are set up before this class's own.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_positive, "method 'clickHandler'");
    tvPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHandler(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The own listener is cleared before super.unbind, the reverse of binding order; a second
    // unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvPositiveView.setOnClickListener(null);
    tvPositiveView = null;

    super.unbind();
  }
}
