package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;

/**
 * Stand-in for the User Messaging Platform's consent form (not available here): a plain dialog
 * asking for consent. Either answer is the user's choice, so the status becomes OBTAINED, and
 * closing the dialog calls the dismiss listener.
 */
public class ConsentForm {
    private final ConsentInformation consentInformation;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        new AlertDialog.Builder(activity)
                .setMessage("May this app and its ad partners use data about you to personalise ads?")
                .setPositiveButton("Consent", (dialog, which) -> recordAnswer())
                .setNegativeButton("Do not consent", (dialog, which) -> recordAnswer())
                .setCancelable(false)
                .setOnDismissListener(dialog -> dismissedListener.onConsentFormDismissed(null))
                .show();
    }

    private void recordAnswer() {
        consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
    }
}
