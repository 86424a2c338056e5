package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for the utility library's application holder (not available here): b keeps the
 * application for the library's helpers.
 */
public class d_2 {
    private static Application application;

    public static void b(Application app) {
        application = app;
    }
}
