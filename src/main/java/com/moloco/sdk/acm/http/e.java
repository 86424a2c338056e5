/*
 * Declares one suspending call that takes a d_2 request and a block over n8.l_2, and completes
 * through its continuation with an s_2 of String.
 */
package com.moloco.sdk.acm.http;

import d9.i0_2;
import d9.s_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import p9.l_2;

public interface e {
    @Nullable
    Object a(
            @NotNull d_2 request,
            @NotNull l_2<? super n8.l_2, i0_2> block,
            @NotNull h9.d_2<? super s_2<String>> continuation
    );
}
