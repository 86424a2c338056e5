/*
 * Handles the user closing a shown consent form by logging any error message and the current
 * consent status, then asking ConsentUtil to load the form again. The reload goes back through
 * ConsentFormLoadListener, which shows the form only while the status is still REQUIRED.
 */
package app.consent;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    final ConsentFormLoadListener loadListener;

    ConsentFormDismissListener(ConsentFormLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        // Handle dismissal by reloading form.
        loadListener.consentUtil.logDebug("onConsentFormDismissed: " + (formError != null ? formError.getMessage() : ""));
        loadListener.consentUtil.logDebug("consentInformation Status: " + loadListener.consentUtil.consentStatusName(loadListener.consentUtil.consentInformation.getConsentStatus()));
        loadListener.consentUtil.consentInformation.getConsentStatus();
        // Reuses the activity kept by the load listener, so the reloaded form appears on the same
        // screen.
        loadListener.consentUtil.loadForm(loadListener.activity);
    }
}
