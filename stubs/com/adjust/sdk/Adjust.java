package com.adjust.sdk;

/**
 * Stand-in for Adjust's attribution tracking (not available here): no attribution server is
 * reachable, so sessions are not reported anywhere.
 */
public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
