/*
 * Binds AboutActivity's icon, name and version views and sends clicks on the close, feedback, rate
 * and privacy-policy views to its single clickHandler, which branches on view id. Only the three
 * displayed views become fields on the activity. The four clickable views are kept here so unbind
 * can detach their listeners. Each lookup is required, so a missing view or a wrong type throws
 * with the quoted description.
 */
package com.fenrario.flashlight.pages.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrario.flashlight.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View viewClose;
    private View viewFeedback;
    private View viewRate;
    private View viewPrivacyPolicy;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        View view;
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        // The close view is needed only for its click, so it is found without a cast or a field on
        // the activity.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickHandler'");
        viewClose = view;
        // Debouncing drops clicks that arrive before the main loop runs again after a handled one,
        // so a quick double tap does not send two feedback emails or open two pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'clickHandler'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rate, "method 'clickHandler'");
        viewRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'clickHandler'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHandler(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // Calling unbind twice throws. target is cleared first so the check holds on the next
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
        target.tvVersion = null;

        // Clearing the listeners stops stray clicks from reaching an activity whose fields are now
        // null.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewRate.setOnClickListener(null);
        viewRate = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
    }
}
