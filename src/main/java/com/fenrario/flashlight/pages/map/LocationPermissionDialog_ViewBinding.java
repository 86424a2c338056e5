/*
 * Wires a LocationPermissionDialog's views by id when constructed and clears them on unbind. The
 * constructor finds the title, message, positive, negative and icon views in the source view, and
 * throws with the quoted field description if one is missing or has the wrong type. Clicks on the
 * positive and negative views go through a debouncing listener to the dialog's clickHandler.
 * unbind works once: it nulls the dialog's fields and detaches both listeners, and a second call
 * throws.
 */
package com.fenrario.flashlight.pages.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class LocationPermissionDialog_ViewBinding implements Unbinder {
  private LocationPermissionDialog target;

  /**
   * Kept apart from target.tvPositive so unbind can still reach the view to detach its listener
   * after the dialog's field has been nulled; viewNegative serves the same role.
   */
  private View viewPositive;

  private View viewNegative;

  @UiThread
  public LocationPermissionDialog_ViewBinding(LocationPermissionDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_positive, "field 'tvPositive' and method 'clickHandler'");
    target.tvPositive = Utils.castView(view, R.id.tv_positive, "field 'tvPositive'", TextView.class);
    viewPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_negative, "field 'tvNegative' and method 'clickHandler'");
    target.tvNegative = Utils.castView(view, R.id.tv_negative, "field 'tvNegative'", TextView.class);
    viewNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationPermissionDialog target = this.target;
    // Because target is nulled before anything else, a repeated unbind stops here instead of
    // touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.tvPositive = null;
    target.tvNegative = null;
    target.ivIcon = null;

    viewPositive.setOnClickListener(null);
    viewPositive = null;
    viewNegative.setOnClickListener(null);
    viewNegative = null;
  }
}
