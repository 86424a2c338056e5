package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's call logger (not available here): writes the line to the Android log.
 */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
