/*
 * Runnable that, when run, calls zzau on the zzcib given to its static factory a.
 */
package com.google.android.gms.internal.ads;

final class o00 implements Runnable {
    private final zzcib a;

    private o00(zzcib worker) {
        this.a = worker;
    }

    static Runnable a(zzcib worker) {
        return new o00(worker);
    }

    @Override
    public final void run() {
        this.a.zzau();
    }
}
