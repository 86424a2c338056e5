/*
 * Extends both e and m_2, and adds a() returning a g_2 over this package's b_2 plus a no-argument
 * u().
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import ba.g_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2;

import org.jetbrains.annotations.NotNull;

public interface a_2 extends e, m_2 {
    @NotNull
    g_2<com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b_2> a();

    void u();
}
