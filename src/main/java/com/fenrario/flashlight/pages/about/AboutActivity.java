/*
 * Shows the app's icon, name and version and offers feedback, rating and privacy-policy links.
 * onCreate obtains AboutViewModel and observes its three LiveData values. Their show methods write
 * into the views that AboutActivity_ViewBinding assigns. The view model fills those values once,
 * so observers receive them as soon as the activity is started. Each click logs a usage event and
 * then hands the work to the view model.
 */
package com.fenrario.flashlight.pages.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;

import java.util.Locale;

import app.flashlight.UsageEvents;

public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView  tvName;
    @BindView(R.id.tv_version)
    TextView  tvVersion;

    private void showIcon(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    private void showName(String name) {
        tvName.setText(name);
    }

    private void showVersion(String version) {
        // The version is inserted into the common_version format string rather than shown bare.
        tvVersion.setText(getString(R.string.common_version, version));
    }

    private AboutViewModel viewModel;

    @OnClick({R.id.iv_close, R.id.tv_feedback, R.id.tv_rate, R.id.tv_privacy_policy})
    void clickHandler(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_feedback:
                UsageEvents.logEmailFeedback();
                // The body format gets brand, model, OS release, country, language and a fixed
                // build string as arguments in that order, so its placeholders must follow that
                // order.
                viewModel.sendFeedbackEmail(getString(R.string.common_feedback_email_address),
                        getString(R.string.common_feedback_email_title),
                        getString(R.string.common_feedback_email_text,
                                Build.BRAND,
                                Build.MODEL,
                                Build.VERSION.RELEASE,
                                Locale.getDefault().getCountry(),
                                Locale.getDefault().getLanguage(),
                                "9.11.0.20250115"));
                break;
            case R.id.tv_rate:
                UsageEvents.logRateGooglePlay();
                viewModel.rateApp();
                break;
            case R.id.tv_privacy_policy:
                UsageEvents.logPrivacyPolicy();
                viewModel.openUrl(getString(R.string.common_privacy_policy_url));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // ViewModelProvider returns the same instance across configuration changes, so the package
        // lookups in its constructor run once per activity scope.
        viewModel = new ViewModelProvider(this).get(AboutViewModel.class);
        viewModel.getIcon().observe(this, this::showIcon);
        viewModel.getLabel().observe(this, this::showName);
        viewModel.getVersionName().observe(this, this::showVersion);
    }

}
