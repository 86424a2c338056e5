package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' entry point (not available here): no ad network is reachable,
 * so there is nothing to start or to mute.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
