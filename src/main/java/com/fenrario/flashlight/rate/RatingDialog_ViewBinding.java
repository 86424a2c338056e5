/*
 * Connects RatingDialog to its layout. The constructor looks up four views by id into the dialog's
 * fields and hooks the close and positive views to clickHandler. It keeps those two views so
 * unbind can detach their listeners. unbind then clears every field it set, and a second call
 * fails.
 */
package com.fenrario.flashlight.rate;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.widget.RatingBar;

public class RatingDialog_ViewBinding implements Unbinder {
  private RatingDialog target;

  private View ivCloseView;

  private View tvPositiveView;

  public RatingDialog_ViewBinding(final RatingDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, naming the
    // field in the message.
    target.clContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'clContainer'", ConstraintLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.rbRate = Utils.findRequiredViewAsType(source, R.id.rb_rate, "field 'rbRate'", RatingBar.class);
    target.ivRateAnim = Utils.findRequiredViewAsType(source, R.id.iv_rate_anim, "field 'ivRateAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickHandler'");
    ivCloseView = view;
    // The debouncing listener ignores a click that comes right after one already handled, so a
    // quick double tap reaches clickHandler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_positive, "method 'clickHandler'");
    tvPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickHandler(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RatingDialog target = this.target;
    // target doubles as the bound flag: it is nulled first, so calling unbind twice throws instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clContainer = null;
    target.tvMessage = null;
    target.rbRate = null;
    target.ivRateAnim = null;

    // The listeners hold target, so removing them lets the dialog be released even if the views
    // stay alive.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvPositiveView.setOnClickListener(null);
    tvPositiveView = null;
  }
}
