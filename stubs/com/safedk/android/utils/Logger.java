// Stand-in for SafeDK's com.safedk.android.utils.Logger (an ad-monitoring SDK not served here):
// its debug line goes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
