/*
 * Declares two suspending calls: b() completes with a String, and a(value) takes a String and
 * completes with i0_2.
 */
package com.moloco.sdk.internal.services.usertracker;

import d9.i0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface b_2 {
    @Nullable
    Object b(
            @NotNull h9.d_2<? super String> continuation
    );

    @Nullable
    Object a(
            @NotNull String value,
            @NotNull h9.d_2<? super i0_2> continuation
    );
}
