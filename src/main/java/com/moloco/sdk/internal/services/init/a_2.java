/*
 * Declares one suspending call that takes a String key and a MediationInfo that may be null, and
 * completes with a q_2 over com.moloco.sdk.i_2 and the internal i_2.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.i_2;
import com.moloco.sdk.internal.q_2;
import com.moloco.sdk.publisher.MediationInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface a_2 {
    @Nullable
    Object a(
            @NotNull String key,
            @Nullable MediationInfo mediationInfo,
            @NotNull h9.d_2<? super q_2<i_2, com.moloco.sdk.internal.i_2>> continuation
    );
}
