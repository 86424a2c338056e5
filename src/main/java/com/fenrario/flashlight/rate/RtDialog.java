/*
 * A rating dialog activity launched with a remove-ad flag. onCreate reads the flag, opens the
 * "key_filtre_rt" preferences and picks the message text; the positive button records "rted", plus
 * "adblk2" when the flag is set, then calls RateUtils.rateApp and finishes, while the close button
 * only finishes.
 */
package com.fenrario.flashlight.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.rate.RateUtils;
import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;
import com.safedk.android.utils.Logger;

public class RtDialog extends BaseActivity {
    private boolean rateNeeded = true;
    private boolean removeAd;
    private SharedPreferences prefs;

    @BindView(R.id.cl_container)
    protected ConstraintLayout clContainer;
    @BindView(R.id.tv_message)
    protected TextView tvMessage;

    /**
     * removeAd is stored under the "remove_ad" key. NEW_TASK lets this start from a non-activity
     * context.
     */
    public static void launch(Context context, boolean removeAd) {
        Intent intent = new Intent(context, RtDialog.class);
        intent.putExtra("remove_ad", removeAd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithLog(context, intent);
    }

    public static void startActivityWithLog(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("key_filtre_rt", MODE_PRIVATE);
        // A missing extra reads as false, giving the review message.
        removeAd = getIntent().getBooleanExtra("remove_ad", false);
        setContentView(R.layout.dialog_rt);
        View contentView = findViewById(android.R.id.content);
        // Line count is known only after layout, so this waits for the first pre-draw: one line is
        // centred, more are start-aligned, and size is 15dip below three lines and 14dip from
        // three on, so two lines give start gravity at 15dip. It removes itself to run once and
        // returns true so the frame still draws.
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int line = tvMessage.getLineCount();
                tvMessage.setGravity(line == 1 ? Gravity.CENTER : Gravity.START);
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, line < 3 ? 15f : 14f);
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        contentView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Set before the first draw, so the pre-draw listener measures this message.
        tvMessage.setText(removeAd ? R.string.dialog_rate_message_feedback : R.string.dialog_rate_us_message_review);
    }

    @OnClick({R.id.iv_close, R.id.tv_positive})
    void clickHandler(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_positive:
                rateAndClose();
                break;
        }
    }

    private void rateAndClose() {
        rateNeeded = false;
        prefs.edit().putBoolean("rted", true).apply();
        if (removeAd) {
            prefs.edit().putBoolean("adblk2", true).apply();
        }
        // A toast appears only when rateApp returns false; the dialog finishes either way.
        if (!RateUtils.rateApp(this)) {
            showToast(R.string.dialog_rating_success);
        }
        finish();
    }

    /**
     * Back presses are swallowed, so only the two buttons end the dialog.
     */
    @Override
    public void onBackPressed() {
    }

}
