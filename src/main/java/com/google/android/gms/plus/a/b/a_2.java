/*
 * Declares an interface typed as Freezable of itself, so freeze() yields an a_2. Its body only
 * nests more interfaces, each extending raw Freezable with no members of its own, plus an empty
 * final class.
 */
package com.google.android.gms.plus.a.b;

public interface a_2 extends com.google.android.gms.common.data.Freezable<a_2> {
    interface h extends com.google.android.gms.common.data.Freezable {}

    interface g extends com.google.android.gms.common.data.Freezable {}

    interface f extends com.google.android.gms.common.data.Freezable {}

    interface e extends com.google.android.gms.common.data.Freezable {}

    interface d extends com.google.android.gms.common.data.Freezable {}

    interface b_2 extends com.google.android.gms.common.data.Freezable {
        /**
         * b_2 nests two more member-less Freezable interfaces.
         */
        interface b_3 extends com.google.android.gms.common.data.Freezable {}

        interface a_3 extends com.google.android.gms.common.data.Freezable {}
    }

    interface a_3 extends com.google.android.gms.common.data.Freezable {}

    final class c {}
}
