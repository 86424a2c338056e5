/*
 * Declares one suspending call with no arguments that completes through its continuation with
 * i0_2.
 */
package com.moloco.sdk.internal.error.crash;

import d9.i0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface a_2 {
    @Nullable
    Object a(
            @NotNull h9.d_2<? super i0_2> continuation
    );
}
