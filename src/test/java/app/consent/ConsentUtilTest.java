/*
 * Checks in Robolectric that requestConsentUpdate loads a consent form while the status is UNKNOWN
 * without showing it, shows it once the status is REQUIRED, and that answering the shown form
 * leaves no dialog showing.
 */
package app.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A plain Application replaces the app's own, so its startup code does not run in the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsentUtilTest {

    @Test
    public void theFormLoadsAndShowsOnlyWhileConsentIsRequired() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        ConsentUtil consent = ConsentUtil.getInstance();

        information.setConsentStatus(ConsentInformation.ConsentStatus.UNKNOWN);
        // ConsentUtil is a shared instance that may keep a form from another test, so it is
        // cleared to prove this call loads one.
        consent.consentForm = null;
        consent.requestConsentUpdate(activity);
        assertNotNull(consent.consentForm);
        // Under UNKNOWN no dialog has been shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        information.setConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        consent.requestConsentUpdate(activity);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The user's answer ends the cycle: the form is loaded again but not shown.
        ShadowAlertDialog.reset();
        // The negative button stands in for the user's answer.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main looper by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
