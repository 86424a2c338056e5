/*
 * Shows a rating prompt as an activity. launch passes the remove_ad flag, and onCreate picks the
 * message and sets up a hint animation that covers the rating bar. The close and positive buttons
 * route to finish or submitRating. Both buttons leave through finish, which logs a cancel event
 * unless submitRating cleared shouldLogCancel first. The remove_ad flag chooses between the A_ and
 * N_ event names throughout.
 */
package com.fenrario.flashlight.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.rate.RateUtils;
import com.android.common.ui.BaseActivity;
import com.android.common.util.MapUtils;
import com.flurry.android.FlurryAgent;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.widget.RateAnimationDrawable;
import com.fenrario.flashlight.widget.RatingBar;

import java.util.Locale;

public class RatingDialog extends BaseActivity {
    @BindView(R.id.cl_container)
    protected ConstraintLayout clContainer;


    @BindView(R.id.tv_message)
    protected TextView tvMessage;

    @BindView(R.id.rb_rate)
    protected RatingBar rbRate;

    @BindView(R.id.iv_rate_anim)
    protected ImageView ivRateAnim;

    private RateAnimationDrawable rateAnimator;
    /**
     * Read once from the intent in onCreate, and false when the extra is missing. It picks the
     * message, the analytics event prefixes, and whether submitRating also stores adblk2.
     */
    private boolean removeAd;
    private SharedPreferences preferences;

    /**
     * Cleared only by a submitted rating, so that the finish call right after it does not also log
     * a cancel event.
     */
    private boolean shouldLogCancel = true;

    public static void launch(Context context, boolean removeAd) {
        Intent intent = new Intent(context, RatingDialog.class);
        intent.putExtra("remove_ad", removeAd);
        // Needed because callers may pass a non-activity context, which cannot start an activity
        // without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("key_filtre_rt", Context.MODE_PRIVATE);
        removeAd = getIntent().getBooleanExtra("remove_ad", false);
        setContentView(R.layout.dialog_rating);
        // Runs before every frame and returns true so the frame is still drawn. A one-line message
        // is centred. The message starts at 15dp (the layout's size); 3 or more lines switch it to
        // 14dp, where it stays, as going back to 15dp would wrap it to 3 lines again.
        findViewById(android.R.id.content).getViewTreeObserver().addOnPreDrawListener(() -> {
            int lines = tvMessage.getLineCount();
            tvMessage.setGravity(lines == 1 ? Gravity.CENTER : Gravity.START);
            if (lines >= 3) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            return true;
        });

        tvMessage.setText(removeAd ? R.string.dialog_rate_message_remove_ad : R.string.dialog_rate_message_normal);
        // Touching the bar stops the hint animation, which also lets submitRating accept the tap
        // that follows.
        rbRate.setOnRatingChangeListener(rating -> rateAnimator.stop());
        rateAnimator = new RateAnimationDrawable(this);
        // While the animation is visible it covers the bar: the image shows and the bar is made
        // fully transparent. Hiding the animation restores the bar.
        rateAnimator.setOnVisibilityChangeListener(visible -> {
            ivRateAnim.setVisibility(visible ? View.VISIBLE : View.GONE);
            rbRate.setAlpha(visible ? 0f : 1f);
        });
        ivRateAnim.setImageDrawable(rateAnimator);
        // The animation starts on the first layout pass, when the image has its size. The listener
        // then removes itself so later layouts don't restart it.
        ivRateAnim.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rateAnimator.start();
                ivRateAnim.removeOnLayoutChangeListener(this);
            }
        });
        FlurryAgent.logEvent(removeAd ? "A_RT_Show" : "N_RT_Show");
    }

    @OnClick({R.id.iv_close, R.id.tv_positive})
    void clickHandler(View view) {
        // iv_close goes through finish and so logs a cancel. tv_positive may leave the dialog open
        // when submitRating only replays the hint.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_positive:
                submitRating();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default closing transition with no enter animation and the dialog_exit
        // animation for this screen.
        overridePendingTransition(0, R.anim.dialog_exit);
        if (shouldLogCancel) {
            FlurryAgent.logEvent(removeAd ? "A_RT_Btn_Cancel" : "N_RT_Btn_Cancel");
        }
    }

    private void submitRating() {
        int rating = rbRate.getRating();
        // A zero rating only replays the hint. While the hint runs, taps do nothing, so a rating
        // counts only once the animation has stopped.
        if (rating == 0 && !rateAnimator.isRunning()) {
            rateAnimator.start();
        } else if (!rateAnimator.isRunning()) {
            shouldLogCancel = false;
            FlurryAgent.logEvent(removeAd ? "A_RT_Btn_Go" : "N_RT_Btn_Go");
            FlurryAgent.logEvent(removeAd ? "A_RT_Btn_Start" : "N_RT_Btn_Start",
                    MapUtils.toMap(MapUtils.entry("start", String.valueOf(rating))));
            // Marks the prompt as answered, written before the outcome of the e-mail or store call
            // is known.
            preferences.edit().putBoolean("rted", true).apply();
            if (removeAd) {
                preferences.edit().putBoolean("adblk2", true).apply();
            }
            // Low ratings go to the feedback e-mail, high ratings to the store page
            if (rating < 4 ? !RateUtils.sendFeedbackEmail(this, getString(R.string.common_feedback_email_address),
                    getString(R.string.common_feedback_email_title),
                    getString(R.string.common_feedback_email_text, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
                            Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(),
                            "8.10.1")) : !RateUtils.rateApp(this)) {
                // Shown only when the chosen RateUtils call returns false, since each call is
                // negated. For example, rating 2 sends the e-mail and rating 5 opens the store.
                showToast(R.string.dialog_rating_success);
            }
            // shouldLogCancel is already false here, so this finish logs no cancel event.
            finish();
        }
    }

    /**
     * Without calling super the back key does nothing, so the dialog closes only through the close
     * or positive button.
     */
    @Override
    public void onBackPressed() {
    }
}
