/*
 * Declares a listener that receives a q_2 over i0_2 and Integer together with an i_2.i_3 region.
 * Nested holder a_2 fixes US as the default region. Static helper b_2.a calls the listener and
 * puts in that default when the mask says the region was left out.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.i_2;
import com.moloco.sdk.internal.q_2;

import d9.i0_2;

import org.jetbrains.annotations.NotNull;

public interface f_2 {
    void a(@NotNull q_2<i0_2, Integer> result, @NotNull i_2.i_3 region);

    final class a_2 {
        public static final a_2 a = new a_2();
        @NotNull
        public static final i_2.i_3 b = i_2.i_3.US;

        @NotNull
        public final i_2.i_3 a() {
            return b;
        }
    }

    final class b_2 {
        // Bit 2 of the mask means the region argument was omitted and the default applies.
        public static void a(f_2 listener, q_2 result, i_2.i_3 region, int mask, Object marker) {
            // A non-null marker throws UnsupportedOperationException before the listener is
            // called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invoke");
            } else if ((mask & 2) != 0) {
                region = f_2.a.a();
                listener.a(result, region);
            } else {
                listener.a(result, region);
            }
        }
    }

    @NotNull
    a_2 a = a_2.a;
}
