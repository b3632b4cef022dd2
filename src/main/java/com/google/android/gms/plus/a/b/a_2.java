package com.google.android.gms.plus.a.b;

/**
 * Only the outer type binds the type parameter of the extended interface; every nested interface
 * extends it raw and adds no members.
 */
public interface a_2 extends com.google.android.gms.common.data.c<a_2> {
    interface h extends com.google.android.gms.common.data.c {}

    interface g extends com.google.android.gms.common.data.c {}

    interface f extends com.google.android.gms.common.data.c {}

    interface e extends com.google.android.gms.common.data.c {}

    interface d extends com.google.android.gms.common.data.c {}

    interface b_2 extends com.google.android.gms.common.data.c {
        interface b_3 extends com.google.android.gms.common.data.c {}

        interface a_3 extends com.google.android.gms.common.data.c {}
    }

    interface a_3 extends com.google.android.gms.common.data.c {}

    final class c {}
}
