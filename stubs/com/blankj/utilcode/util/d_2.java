package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for the utility library's application holder (not available here): none of the
 * library's helpers is used, so b has nothing to keep the application for.
 */
public class d_2 {

    public static void b(Application app) {
    }
}
