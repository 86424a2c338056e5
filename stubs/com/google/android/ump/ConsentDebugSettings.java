package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the User Messaging Platform's debug settings (not available here): test devices
 * and a forced region, which matter only to a consent service.
 */
public class ConsentDebugSettings {

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
