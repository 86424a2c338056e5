/*
 * Binds the morse fragment's two edit fields and its pause and transmit labels by id. Debounced
 * click listeners on the pause, transmit and back views all call the fragment's clickHandler,
 * which tells them apart by view id. A missing view, or one of the wrong type, makes the
 * constructor throw with the field description. unbind clears the fields and listeners once and
 * throws on a repeat call.
 */
package com.fenrario.flashlight.pages.morse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class FlashLightMorseFragment_ViewBinding implements Unbinder {
  private FlashLightMorseFragment target;

  /**
   * Needed only so unbind can detach the back view's listener, since the fragment keeps no field
   * for that view.
   */
  private View viewBack;

  private View viewPause;

  private View viewTransmit;

  @UiThread
  public FlashLightMorseFragment_ViewBinding(final FlashLightMorseFragment target, View source) {
    this.target = target;

    View view;
    target.etUser = Utils.findRequiredViewAsType(source, R.id.userEt, "field 'etUser'", EditText.class);
    target.etMorse = Utils.findRequiredViewAsType(source, R.id.morseEt, "field 'etMorse'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pauseTv, "field 'tvPause' and method 'clickHandler'");
    target.tvPause = Utils.castView(view, R.id.pauseTv, "field 'tvPause'", TextView.class);
    viewPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transmitTv, "field 'tvTransmit' and method 'clickHandler'");
    target.tvTransmit = Utils.castView(view, R.id.transmitTv, "field 'tvTransmit'", TextView.class);
    viewTransmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    // The back view is looked up without a cast because only its click is bound, not a field.
    view = Utils.findRequiredView(source, R.id.backIv, "method 'clickHandler'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashLightMorseFragment target = this.target;
    // target is nulled first, so a second unbind fails here rather than dereferencing released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUser = null;
    target.etMorse = null;
    target.tvPause = null;
    target.tvTransmit = null;

    viewPause.setOnClickListener(null);
    viewPause = null;
    viewTransmit.setOnClickListener(null);
    viewTransmit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
