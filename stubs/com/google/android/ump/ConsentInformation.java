package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the User Messaging Platform's consent information (not available here). With no
 * consent service to ask, an update finds that consent is not required. Only a test's own
 * setConsentStatus call says otherwise, and the stand-in form records the user's answer.
 */
public class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;

    public int getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    /**
     * The stand-in form can always be loaded.
     */
    public boolean isConsentFormAvailable() {
        return true;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            consentStatus = ConsentStatus.NOT_REQUIRED;
        }
        successListener.onConsentInfoUpdateSuccess();
    }
}
