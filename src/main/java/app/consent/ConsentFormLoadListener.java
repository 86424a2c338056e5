/*
 * Receives a successfully loaded consent form, stores it on ConsentUtil and shows it on the
 * activity only while the consent status is REQUIRED. Dismissal leads to a reload, so the form
 * keeps being shown again until the status moves away from REQUIRED, and then the cycle stops.
 */
package app.consent;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    final ConsentUtil consentUtil;
    final Activity activity;

    ConsentFormLoadListener(ConsentUtil consentUtil, Activity activity) {
        this.consentUtil = consentUtil;
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        consentUtil.logDebug("onConsentFormLoadSuccess");
        consentUtil.logDebug("consentInformation Status: " + consentUtil.consentStatusName(consentUtil.consentInformation.getConsentStatus()));
        // The form is stored even when it is not shown, so ConsentUtil always holds the most
        // recently loaded one.
        consentUtil.consentForm = consentForm;
        if (consentUtil.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The dismiss listener keeps a reference to this listener to reach ConsentUtil and the
            // activity for the reload.
            consentForm.show(
                    activity,
                    new ConsentFormDismissListener(this)
            );
        }
    }
}
