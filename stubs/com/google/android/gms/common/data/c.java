// Stand-in for a Play Services type, which no registry serves: the parent interface that
// com.google.android.gms.plus.a.b.a_2 extends. Nothing calls a member of it, so it has none.
package com.google.android.gms.common.data;

public interface c<T> {
}
