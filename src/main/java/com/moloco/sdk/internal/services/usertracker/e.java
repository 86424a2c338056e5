/*
 * Declares one suspending call, b(), that completes through its continuation with a String.
 */
package com.moloco.sdk.internal.services.usertracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface e {
    @Nullable
    Object b(
            @NotNull h9.d_2<? super String> continuation
    );
}
