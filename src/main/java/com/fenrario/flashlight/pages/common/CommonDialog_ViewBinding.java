/*
 * Binds a CommonDialog's views from source in the constructor and clears them again in unbind,
 * which may run only once. The binding keeps the close view only so that unbind can remove its
 * listener.
 */
package com.fenrario.flashlight.pages.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

/**
 * Butter Knife binding for CommonDialog and the dialogs without their own binding. It fills the
 * six views and routes iv_close to close.
 */
public class CommonDialog_ViewBinding implements Unbinder {
    private CommonDialog target;

    private View viewIvClose;

    @UiThread
    public CommonDialog_ViewBinding(final CommonDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if iv_close is missing from the layout; the description text
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewIvClose = view;
        // The debouncing listener ignores further clicks until the one being handled is done, so a
        // quick double tap calls close only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'tvPositive'", TextView.class);
        target.tvNegative = Utils.findRequiredViewAsType(source, R.id.tv_negative, "field 'tvNegative'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonDialog target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tvTitle = null;
        target.ivIcon = null;
        target.tvMessage = null;
        target.tvPositive = null;
        target.tvNegative = null;

        // Removing the listener drops the reference that the anonymous listener holds to target.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
    }
}
