/*
 * Holds one shared g_2, read once from the scheduling c_2's getIo when the class loads and
 * returned by a().
 */
package com.moloco.sdk.internal.bidtoken;

import h9.g_2;

import org.jetbrains.annotations.NotNull;

public final class d_2 {
    @NotNull
    public static final g_2 a = com.moloco.sdk.internal.scheduling.c_2.a().getIo();

    public static final g_2 a() {
        return a;
    }
}
