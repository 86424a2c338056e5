/*
 * Checks a status code against a fixed rule and returns true or false.
 */
package com.moloco.sdk.internal.services.init;

import n8.v_2;

public final class e {
    public static final boolean a(int statusCode) {
        v_2.a_2 companion = v_2.c;
        // True below 400, from 500 up, or for the two codes given by U() and K(); for example 200
        // and 503 give true, and 404 gives true only if it is one of those two.
        return statusCode == companion.U().e0() || statusCode == companion.K().e0() || statusCode < 400 || statusCode >= 500;
    }
}
