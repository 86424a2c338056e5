package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's configuration (not available here): the app token and environment name
 * an attribution server, which is not reachable here.
 */
public class AdjustConfig {

    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
