/*
 * Wires FaqActivity to its layout with ButterKnife. The constructor looks up the list and the
 * close button, routes close-button clicks to clickHandler, and loads the question and answer
 * arrays. unbind later detaches the list field and the click listener.
 */
package com.fenrario.flashlight.pages.faq;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class FaqActivity_ViewBinding implements Unbinder {
  private FaqActivity target;

  private View closeView;

  @UiThread
  public FaqActivity_ViewBinding(final FaqActivity target, View source) {
    this.target = target;

    View view;
    target.rvFaq = Utils.findRequiredViewAsType(source, R.id.rv_faq, "field 'rvFaq'", RecyclerView.class);
    // The close button has no field on FaqActivity; keeping it here lets unbind remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickHandler'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHandler(p0);
      }
    });
    // The arrays come from the resources of the bound view's context, so they follow that
    // context's configuration.
    Resources res = source.getContext().getResources();
    target.faqQuestion = res.getStringArray(R.array.faq_question);
    target.faqAnswer = res.getStringArray(R.array.faq_answer);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFaq = null;

    closeView.setOnClickListener(null);
    closeView = null;

  }
}
