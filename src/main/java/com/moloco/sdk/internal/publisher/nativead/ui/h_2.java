/*
 * Holds one shared six-type s_2 function value over BoxScope, Boolean, a p9.a_2 callback, Composer
 * and Integer, taken once from c_2.a_5 when the class loads.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import d9.i0_2;

import org.jetbrains.annotations.NotNull;

import p9.s_2;

public final class h_2 {
    @NotNull
    public static final s_2<BoxScope, Boolean, p9.a_2<i0_2>, Composer, Integer, i0_2> a = c_2.a_5.a();

    @NotNull
    public static final s_2<BoxScope, Boolean, p9.a_2<i0_2>, Composer, Integer, i0_2> a() {
        return a;
    }
}
