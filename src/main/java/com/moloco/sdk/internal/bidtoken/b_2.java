/*
 * Declares one suspending call that takes an input string and completes through its continuation
 * with a q_2 over a_2 and i_2.
 */
package com.moloco.sdk.internal.bidtoken;

import com.moloco.sdk.internal.i_2;
import com.moloco.sdk.internal.q_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface b_2 {
    @Nullable
    Object a(
            @NotNull String input,
            @NotNull h9.d_2<? super q_2<a_2, i_2>> continuation
    );
}
