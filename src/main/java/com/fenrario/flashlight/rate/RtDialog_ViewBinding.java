/*
 * Connects an RtDialog to its layout: it fills the dialog's clContainer and tvMessage fields and
 * routes clicks on the close and positive views to clickHandler, and unbind reverses all of it.
 */
package com.fenrario.flashlight.rate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class RtDialog_ViewBinding implements Unbinder {
    private RtDialog target;

    private View viewIvClose;

    private View viewTvPositive;

    @UiThread
    public RtDialog_ViewBinding(final RtDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class, so both fields are non-null once the constructor returns.
        target.clContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'clContainer'", ConstraintLayout.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickHandler'");
        viewIvClose = view;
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
        // Kept in a local so the dialog's fields can still be cleared after this.target is nulled;
        // a second call throws instead.
        RtDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clContainer = null;
        target.tvMessage = null;

        // Removing the debouncing listeners drops their reference to the dialog.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewTvPositive.setOnClickListener(null);
        viewTvPositive = null;
    }
}
