package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's request parameters (not available here): the
 * under-age tag and debug settings, which matter only to a consent service.
 */
public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
