/*
 * Opens the about screen and checks its name and version labels, then that each link starts an
 * intent only when some app handles it. Feedback is a mail carrying device details, rating is a
 * store link, and the privacy policy is a web link. EVENTS collects one analytics entry per tap,
 * including the first policy tap, which found no handler.
 */
package com.fenrario.flashlight.pages.about;

import static com.fenrario.flashlight.TestShadows.EVENTS;
import static com.fenrario.flashlight.TestShadows.click;
import static com.fenrario.flashlight.TestShadows.installHandler;
import static com.fenrario.flashlight.TestShadows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TestShadows.ShadowFlurryAgent.class)
public class AboutActivityTest {

    @Test
    public void showsNameAndVersionAndHandsFeedbackRateAndPolicyToTheirApps() throws Exception {
        // EVENTS is static and keeps entries from other tests unless cleared.
        EVENTS.clear();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("Flashlight", text(activity, R.id.tv_name));
        assertEquals("Version 9.11.0.20250115", text(activity, R.id.tv_version));
        // Nothing handles the policy's URL yet, so nothing opens.
        click(activity, R.id.tv_privacy_policy);
        // With no handler installed, the tap starts nothing.
        assertNull(shadow.getNextStartedActivity());

        installHandler(Intent.ACTION_SENDTO, "mailto");
        installHandler(Intent.ACTION_VIEW, "market");
        // Handler activities for the three schemes, so each link resolves to an app.
        installHandler(Intent.ACTION_VIEW, "https");
        click(activity, R.id.tv_feedback);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@fenrario.example", mail.getDataString());
        assertEquals("Flashlight feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body holds the device model on its own line and ends with the language and version
        // lines.
        assertTrue(body, body.contains("Model: " + Build.MODEL + "\n")
                && body.endsWith("Language: en\nVersion: 9.11.0.20250115"));
        click(activity, R.id.tv_rate);
        assertEquals("market://details?id=com.fenrario.flashlight", shadow.getNextStartedActivity().getDataString());
        click(activity, R.id.tv_privacy_policy);
        assertEquals("https://fenrario.example/privacy", shadow.getNextStartedActivity().getDataString());
        // The first policy tap is logged even though nothing opened.
        assertEquals(List.of("privacy policy in about", "emailFeedback in about", "rateGooglePlay in about",
                "privacy policy in about"), EVENTS);
        click(activity, R.id.iv_close);
        // The close icon finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
