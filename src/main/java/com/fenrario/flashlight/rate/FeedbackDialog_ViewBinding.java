/*
 * Connects a FeedbackDialog to its layout: the constructor looks up the close, FAQ and positive
 * views under source and routes their clicks to clickHandler, keeping each view so unbind can
 * detach the listeners and drop the references.
 */
package com.fenrario.flashlight.rate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class FeedbackDialog_ViewBinding implements Unbinder {
    private FeedbackDialog target;

    private View viewFlFaq;

    private View viewIvClose;

    private View viewTvPositive;

    @UiThread
    public FeedbackDialog_ViewBinding(final FeedbackDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source; the quoted text names the
        // binding in that error.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickHandler'");
        viewIvClose = view;
        // DebouncingOnClickListener drops rapid repeat clicks before passing one on to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandler(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_faq, "method 'clickHandler'");
        viewFlFaq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandler(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_positive, "method 'clickHandler'");
        viewTvPositive = view;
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
        // A second unbind fails here because target is already null.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each listener breaks the path from the views back to the dialog.
        this.viewFlFaq.setOnClickListener(null);
        this.viewFlFaq = null;
        this.viewIvClose.setOnClickListener(null);
        this.viewIvClose = null;
        this.viewTvPositive.setOnClickListener(null);
        this.viewTvPositive = null;
    }
}
