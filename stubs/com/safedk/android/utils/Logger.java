// Stand-in for SafeDK's Logger (an ad-SDK monitoring library that cannot be had here): it writes
// the message to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
