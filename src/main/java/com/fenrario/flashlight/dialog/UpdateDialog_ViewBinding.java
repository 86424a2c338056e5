/*
 * Connects an UpdateDialog's four text views to its layout and routes both button clicks into its
 * onViewClicked, which tells them apart by view id. The constructor looks up each required view
 * and throws, naming the quoted field, if one is missing or of the wrong type. unbind reverses
 * this work once.
 */
package com.fenrario.flashlight.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class UpdateDialog_ViewBinding implements Unbinder {
    private UpdateDialog target;

    /**
     * The button views are kept only so that unbind can detach their listeners.
     */
    private View viewNegative;
    private View viewPositive;

    @UiThread
    public UpdateDialog_ViewBinding(UpdateDialog target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_negative, "field 'mTvNegative' and method 'onViewClicked'");
        target.mTvNegative = Utils.castView(view, R.id.btn_negative, "field 'mTvNegative'", TextView.class);
        viewNegative = view;
        // The debouncing listener drops clicks that arrive before the main loop has run again
        // after a handled one, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_positive, "field 'mTvPositive' and method 'onViewClicked'");
        target.mTvPositive = Utils.castView(view, R.id.btn_positive, "field 'mTvPositive'", TextView.class);
        viewPositive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateDialog target = this.target;
        // A second unbind throws instead of passing silently, and clearing target first marks this
        // binding as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, the dialog's setters only store their values.
        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvNegative = null;
        target.mTvPositive = null;

        viewNegative.setOnClickListener(null);
        viewNegative = null;
        viewPositive.setOnClickListener(null);
        viewPositive = null;
    }
}
