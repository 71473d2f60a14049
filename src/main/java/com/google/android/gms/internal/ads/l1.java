/*
 * Comparator that orders o1 objects ascending by their int field a, e.g. a=3 before a=7, through
 * the shared instance a.
 */
package com.google.android.gms.internal.ads;

import java.util.Comparator;

final class l1 implements Comparator {
    static final Comparator a = new l1();

    @Override
    public final int compare(Object obj, Object obj2) {
        o1 first = (o1) obj;
        o1 second = (o1) obj2;
        return first.a - second.a;
    }

    private l1() {
    }
}
