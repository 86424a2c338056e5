/*
 * An activity shown as a feedback dialog: the close button finishes it, the FAQ entry opens
 * FaqActivity tagged "feedback", and the positive button asks RateUtils for a feedback email
 * filled with device and locale details.
 */
package com.fenrario.flashlight.rate;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.android.common.rate.RateUtils;
import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.faq.FaqActivity;

import java.util.Locale;

public class FeedbackDialog extends BaseActivity {
    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 leaves the revealed screen unanimated while this one exits with
        // dialog_exit.
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
    }

    @OnClick({R.id.iv_close, R.id.fl_faq, R.id.tv_positive})
    void clickHandler(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_positive:
                submitFeedback();
                break;
            case R.id.fl_faq:
                // The dialog stays open behind the FAQ screen.
                FaqActivity.start(this, "feedback");
                break;
        }
    }

    private void submitFeedback() {
        boolean started = RateUtils.sendFeedbackEmail(this,
                getString(R.string.common_feedback_email_address),
                getString(R.string.common_feedback_email_title),
                getString(R.string.common_feedback_email_text, Build.BRAND, Build.MODEL,
                        Build.VERSION.RELEASE, Locale.getDefault().getCountry(),
                        Locale.getDefault().getLanguage(), "9.11.0.20250115"));
        // A toast appears only when sendFeedbackEmail returns false; the dialog finishes either
        // way.
        if (!started) {
            showToast(R.string.dialog_rating_success);
        }
        finish();
    }

    /**
     * No super call, so the back key leaves the dialog open.
     */
    @Override
    public void onBackPressed() {
    }
}
