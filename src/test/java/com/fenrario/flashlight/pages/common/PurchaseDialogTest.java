/*
 * Shows the purchase dialog on a plain activity where billing cannot connect, and checks that buy
 * and restore each show the billing-setup-failed toast and leave the app without ad-free status.
 */
package com.fenrario.flashlight.pages.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import billing.BillingManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseDialogTest {

    @Test
    public void withNoStorePurchaseAndRestoreFailAndTheAppStaysUnpaid() {
        Application app = ApplicationProvider.getApplicationContext();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PurchaseDialog dialog = new PurchaseDialog();
        dialog.show(activity.getSupportFragmentManager(), "purchase");
        // Idles so the dialog's view exists before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        String failed = app.getString(R.string.billing_set_up_failed_message);
        for (int id : new int[]{R.id.tv_purchase, R.id.tv_recover}) {
            // Reset per button so that the assertion reads that button's own toast.
            ShadowToast.reset();
            View button = dialog.getView().findViewById(id);
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(BillingManager.isAdFree(app));
    }
}
