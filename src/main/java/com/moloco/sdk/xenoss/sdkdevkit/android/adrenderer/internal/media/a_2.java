/*
 * Declares three file calls. c suspends with a source string, a destination File, a name and an
 * optional stream callback, and completes with f_2.a_2. a and b each take a File and return a
 * boolean.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface a_2 {
    @Nullable
    Object c(
            @NotNull String source,
            @NotNull File destination,
            @NotNull String name,
            @Nullable com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.a_2 streamCallback,
            @NotNull h9.d_2<? super f_2.a_2> continuation
    );

    boolean a(@NotNull File file);

    boolean b(@NotNull File file);
}
