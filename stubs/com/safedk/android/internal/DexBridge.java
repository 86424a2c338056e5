package com.safedk.android.internal;

import android.app.Application;

/**
 * Stand-in for SafeDK's start hook (not available here): there is no SDK monitor to start.
 */
public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
    }
}
