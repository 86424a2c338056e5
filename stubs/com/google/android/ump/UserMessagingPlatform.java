package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the User Messaging Platform's entry point (not available here): one consent
 * information for the app, and the stand-in form, which always loads.
 */
public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
    }
}
