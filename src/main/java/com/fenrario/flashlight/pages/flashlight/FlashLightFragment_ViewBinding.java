/*
 * Binds FlashLightFragment to its inflated layout with ButterKnife. It assigns the view fields,
 * routes clicks on seven views to clickHandler through debouncing listeners, and reads two colors
 * and one dimension. Views that are both fields and click targets are found once and then cast.
 * compassFl and compassQuestionIv are kept only here, for their listeners. unbind clears every
 * view field and click listener and must run at most once per binding; the color and dimension
 * ints stay on the fragment.
 */
package com.fenrario.flashlight.pages.flashlight;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.widget.SeekFrameLayout;

public class FlashLightFragment_ViewBinding implements Unbinder {
  private FlashLightFragment target;

  /**
   * Each click target is held so unbind can remove its listener later.
   */
  private View noAdView;

  private View flashToggleView;

  private View settingView;

  private View colorView;

  private View morseView;

  private View compassView;

  private View compassQuestionView;

  @UiThread
  public FlashLightFragment_ViewBinding(final FlashLightFragment target, View source) {
    this.target = target;

    View view;
    // vCircleLight is a plain View, so no cast is needed. Each findRequired call throws
    // IllegalStateException naming the field when the id is missing from the layout.
    target.vCircleLight = Utils.findRequiredView(source, R.id.v_circle_light, "field 'vCircleLight'");
    // One lookup serves both the field and the click handler; castView throws if the view is not
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_no_ad, "field 'ivNoAd' and method 'clickHandler'");
    target.ivNoAd = Utils.castView(view, R.id.iv_no_ad, "field 'ivNoAd'", ImageView.class);
    noAdView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been handed
    // off on the main thread, so a quick double tap reaches clickHandler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    // These are fields only, with no click handling; findRequiredViewAsType looks up and casts in
    // one step.
    target.flSeek = Utils.findRequiredViewAsType(source, R.id.seekFl, "field 'flSeek'", SeekFrameLayout.class);
    target.tvDegree = Utils.findRequiredViewAsType(source, R.id.degreeTv, "field 'tvDegree'", TextView.class);
    target.tvCompassNotAvailable = Utils.findRequiredViewAsType(source, R.id.theCompassNotAvailableTv, "field 'tvCompassNotAvailable'", TextView.class);
    target.ivCompass = Utils.findRequiredViewAsType(source, R.id.compassIv, "field 'ivCompass'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flashToggleIv, "field 'ivFlashToggle' and method 'clickHandler'");
    target.ivFlashToggle = Utils.castView(view, R.id.flashToggleIv, "field 'ivFlashToggle'", ImageView.class);
    flashToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    target.tvOnOff = Utils.findRequiredViewAsType(source, R.id.onOffTv, "field 'tvOnOff'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingIv, "field 'ivSetting' and method 'clickHandler'");
    target.ivSetting = Utils.castView(view, R.id.settingIv, "field 'ivSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.colorTv, "field 'colorTv' and method 'clickHandler'");
    target.colorTv = Utils.castView(view, R.id.colorTv, "field 'colorTv'", TextView.class);
    colorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    target.llFrequencyText = Utils.findRequiredViewAsType(source, R.id.frequencyTextLl, "field 'llFrequencyText'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.morseTv, "field 'tvMorse' and method 'clickHandler'");
    target.tvMorse = Utils.castView(view, R.id.morseTv, "field 'tvMorse'", TextView.class);
    morseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    // compassFl and compassQuestionIv have no fields on the fragment; their views are kept here
    // only so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.compassFl, "method 'clickHandler'");
    compassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.compassQuestionIv, "method 'clickHandler'");
    compassQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    // ContextCompat.getColor resolves colors against the context's theme where the platform
    // supports it; getDimensionPixelSize rounds the offset to whole pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.hertzSelected = ContextCompat.getColor(context, R.color.color_hertz_selected);
    target.hertzUnSelected = ContextCompat.getColor(context, R.color.color_hertz_unselected);
    target.popUpMenuYOffset = res.getDimensionPixelSize(R.dimen.popup_window_count_down_y_offset);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashLightFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means any later use of these views in the fragment meets null, as the
    // check in setModeIndex expects.
    target.vCircleLight = null;
    target.ivNoAd = null;
    target.flSeek = null;
    target.tvDegree = null;
    target.tvCompassNotAvailable = null;
    target.ivCompass = null;
    target.ivFlashToggle = null;
    target.tvOnOff = null;
    target.ivSetting = null;
    target.colorTv = null;
    target.llFrequencyText = null;
    target.tvMorse = null;

    // Listeners are removed so the views no longer call into the fragment, then the held
    // references are dropped.
    noAdView.setOnClickListener(null);
    noAdView = null;
    flashToggleView.setOnClickListener(null);
    flashToggleView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    colorView.setOnClickListener(null);
    colorView = null;
    morseView.setOnClickListener(null);
    morseView = null;
    compassView.setOnClickListener(null);
    compassView = null;
    compassQuestionView.setOnClickListener(null);
    compassQuestionView = null;
  }
}
