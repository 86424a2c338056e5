/*
 * Exercises the feedback, FAQ, RtDialog and RatingDialog screens under Robolectric. Each test
 * follows a button to the intent it starts, the flags it writes to the key_filtre_rt preferences
 * and the events it records in TestShadows.EVENTS. installHandler is called with the action and
 * scheme each test expects a screen to use. The close test of RtDialog installs none, and gets a
 * toast instead of a started activity. Dialogs are either built from the intent their static
 * launch method started, which carries its boolean, or built bare without one. The last test
 * measures a message at two text sizes and checks that its size settles after one frame.
 */
package com.fenrario.flashlight.rate;

import static com.fenrario.flashlight.TestShadows.EVENTS;
import static com.fenrario.flashlight.TestShadows.click;
import static com.fenrario.flashlight.TestShadows.installHandler;
import static com.fenrario.flashlight.TestShadows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;
import com.fenrario.flashlight.pages.faq.FaqActivity;
import com.fenrario.flashlight.pages.setting.SettingActivity;
import com.fenrario.flashlight.widget.RatingBar;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TestShadows.ShadowFlurryAgent.class)
public class RateDialogsTest {

    private final Application context = ApplicationProvider.getApplicationContext();
    /**
     * The dialogs write "rted" and "adblk2" to this preferences file, and the tests read it
     * directly to check both flags.
     */
    private final SharedPreferences rt = context.getSharedPreferences("key_filtre_rt", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Cleared so each expected event list starts with the dialog's own show event.
        EVENTS.clear();
    }

    @Test
    public void feedbackSendsTheMailAndItsFaqListsEveryAnswerAndClosesToSettings() throws Exception {
        // A mailto handler is installed so the positive button's mail intent has an activity to go
        // to.
        installHandler(Intent.ACTION_SENDTO, "mailto");
        FeedbackDialog feedback = Robolectric.buildActivity(FeedbackDialog.class).setup().get();
        click(feedback, R.id.fl_faq);
        // Kept so the FAQ screen can be built later with the same extra, "enter" set to
        // "feedback".
        Intent faqIntent = shadowOf(feedback).getNextStartedActivity();
        assertEquals("feedback", faqIntent.getStringExtra("enter"));
        click(feedback, R.id.tv_positive);
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals("mailto:feedback@fenrario.example", mail.getDataString());
        // The mail body ends with the version line, and the positive click also finishes the
        // feedback screen.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Version: 9.11.0.20250115"));
        assertTrue(feedback.isFinishing());

        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, faqIntent).setup().get();
        RecyclerView list = faq.findViewById(R.id.rv_faq);
        // A RecyclerView creates no rows until it is measured and laid out. The unspecified height
        // lets it lay out every row, so its child count equals the number of questions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        String[] questions = context.getResources().getStringArray(R.array.faq_question);
        String[] answers = context.getResources().getStringArray(R.array.faq_answer);
        assertEquals(questions.length, list.getChildCount());
        // Rows follow array order: row i shows question i and answer i.
        for (int i = 0; i < questions.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(questions[i], ((TextView) row.findViewById(R.id.tv_question)).getText().toString());
            assertEquals(answers[i], ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
        }
        click(faq, R.id.iv_close);
        assertTrue(faq.isFinishing());
        // Closing the FAQ screen, entered here from feedback, finishes it and starts the settings
        // screen.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rtDialogForRemoveAdRatesInTheStoreStoresBothFlagsAndIgnoresBack() throws Exception {
        installHandler(Intent.ACTION_VIEW, "market");
        // Launched with true. The intent this starts is taken from the application and used to
        // build the dialog, so the dialog sees the flag.
        RtDialog.launch(context, true);
        RtDialog dialog = Robolectric.buildActivity(RtDialog.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        // With the flag set, the message is the feedback variant.
        assertEquals(context.getString(R.string.dialog_rate_message_feedback), text(dialog, R.id.tv_message));
        // Back is ignored and the dialog stays open.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        click(dialog, R.id.tv_positive);
        assertEquals("market://details?id=com.fenrario.flashlight",
                shadowOf(dialog).getNextStartedActivity().getDataString());
        // Both flags are stored once the store page is opened.
        assertTrue(rt.getBoolean("rted", false) && rt.getBoolean("adblk2", false));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void rtDialogCloseStoresNothingAndWithoutAStoreTheUserIsThanked() {
        // Built without a launch intent, so it carries no flag.
        RtDialog closed = Robolectric.buildActivity(RtDialog.class).setup().get();
        click(closed, R.id.iv_close);
        assertTrue(closed.isFinishing());
        // Closing writes nothing to the preferences.
        assertFalse(rt.contains("rted"));

        RtDialog rated = Robolectric.buildActivity(RtDialog.class).setup().get();
        click(rated, R.id.tv_positive);
        // No market handler is installed here, so no activity is started. A toast thanks the user,
        // and only "rted" is stored, not "adblk2".
        assertNull(shadowOf(rated).getNextStartedActivity());
        assertEquals(context.getString(R.string.dialog_rating_success), ShadowToast.getTextOfLatestToast());
        assertTrue(rt.getBoolean("rted", false));
        assertFalse(rt.contains("adblk2"));
    }

    @Test
    public void ratingWithoutStarsReplaysTheHintAndLowRatingsGoToTheMail() throws Exception {
        installHandler(Intent.ACTION_SENDTO, "mailto");
        // Launched with false. The N_ prefix of the events below goes with this flag, as the A_
        // prefix in the next test goes with true.
        RatingDialog.launch(context, false);
        RatingDialog dialog = Robolectric.buildActivity(RatingDialog.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        View hint = dialog.findViewById(R.id.iv_rate_anim);
        RatingBar bar = dialog.findViewById(R.id.rb_rate);
        // idle runs only what is due now: the hint shows and the stars sit at alpha 0. After two
        // more seconds the hint is gone and the bar is fully opaque.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0f, bar.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(1f, bar.getAlpha(), 0f);

        // With no star chosen, the positive button shows the hint again and leaves the dialog
        // open. These clicks add no event, since the list below holds a single Btn_Go.
        click(dialog, R.id.tv_positive);
        assertEquals(View.VISIBLE, hint.getVisibility());
        click(dialog, R.id.tv_positive);
        assertFalse(dialog.isFinishing());
        // Child 1 is the second star. Choosing it hides the hint and selects the stars up to it,
        // so child 2 stays unselected.
        bar.getChildAt(1).performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(bar.getChildAt(1).isSelected() && !bar.getChildAt(2).isSelected());

        // Two stars lead to the mail intent. The dialog finishes, "rted" is stored and the chosen
        // count is logged as start=2.
        click(dialog, R.id.tv_positive);
        assertEquals("mailto:feedback@fenrario.example", shadowOf(dialog).getNextStartedActivity().getDataString());
        assertTrue(dialog.isFinishing() && rt.getBoolean("rted", false));
        assertEquals(List.of("N_RT_Show", "N_RT_Btn_Go", "N_RT_Btn_Start {start=2}"), EVENTS);
    }

    @Test
    public void highRatingsGoToTheStoreOrItsWebPageAndCloseCountsAsCancel() throws Exception {
        // Only an https handler is installed, so a high rating opens the store's web page.
        installHandler(Intent.ACTION_VIEW, "https");
        RatingDialog.launch(context, true);
        Intent launch = shadowOf(context).getNextStartedActivity();
        RatingDialog dialog = Robolectric.buildActivity(RatingDialog.class, launch).setup().get();
        RatingBar bar = dialog.findViewById(R.id.rb_rate);
        // Child 4 is the fifth star.
        bar.getChildAt(4).performClick();
        click(dialog, R.id.tv_positive);
        assertEquals("https://play.google.com/store/apps/details?id=com.fenrario.flashlight",
                shadowOf(dialog).getNextStartedActivity().getDataString());
        assertTrue(rt.getBoolean("adblk2", false));

        // A second dialog built from the same intent, so it logs under the same A_ prefix. Its
        // close is logged as a cancel.
        RatingDialog closed = Robolectric.buildActivity(RatingDialog.class, launch).setup().get();
        click(closed, R.id.iv_close);
        assertEquals(List.of("A_RT_Show", "A_RT_Btn_Go", "A_RT_Btn_Start {start=5}", "A_RT_Show",
                "A_RT_Btn_Cancel"), EVENTS);
    }

    /**
     * A message of three lines at 15dp and two at 14dp keeps one size from frame to frame.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMessageThatWrapsAgainAtTheLargerSizeSettles() {
        RatingDialog dialog = Robolectric.buildActivity(RatingDialog.class).setup().get();
        // Idled so the message is laid out and has its width before the line counts use it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialog.findViewById(R.id.tv_message);
        int width = message.getWidth();
        String words = "Do you like the flashlight? Please rate it with five stars, it helps us a lot.";
        String text = words;
        // Grows the text one character at a time until it takes three lines at 15dp and two at
        // 14dp. If no prefix does, the loop ends with all but the last character, and the check
        // below tests that text.
        for (int end = 1; end < words.length(); end++) {
            text = words.substring(0, end);
            if (lines(message, text, 15) == 3 && lines(message, text, 14) == 2) break;
        }
        assertEquals(3, lines(message, text, 15));
        message.setText(text);
        float[] sizes = new float[3];
        // Each pass stands for one frame: measure at the fixed width, run the pre-draw pass, then
        // read the size.
        for (int frame = 0; frame < sizes.length; frame++) {
            message.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            message.getViewTreeObserver().dispatchOnPreDraw();
            sizes[frame] = message.getTextSize();
        }
        // By the second frame the size is 14dp, and the third keeps it, so the text does not go
        // back to the larger size at which it wraps to three lines.
        assertEquals(dp(14), sizes[1], 0f);
        assertEquals(sizes[1], sizes[2], 0f);
    }

    /**
     * Converts a dp size to pixels with the display's density, the unit getTextSize reports.
     */
    private float dp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    /**
     * Counts the lines the view would give this text at a size in dp, without changing the view.
     */
    private int lines(TextView view, String text, float size) {
        // A copy, so setting the size leaves the view's own paint untouched.
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(dp(size));
        // Padding is subtracted so the layout wraps at the same width as the view's text area.
        int width = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build().getLineCount();
    }
}
