/*
 * Declares one suspending call that takes an input string and completes with a q_2 over the ortb
 * model d_2 and String.
 */
package com.moloco.sdk.internal.ortb;

import com.moloco.sdk.internal.q_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface a_2 {
    @Nullable
    Object a(
            @NotNull String input,
            @NotNull h9.d_2<? super q_2<com.moloco.sdk.internal.ortb.model.d_2, String>> continuation
    );
}
