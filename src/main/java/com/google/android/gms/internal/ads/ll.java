/*
 * Builder that collects a Context and a String, each rejected when null through getClass(), then
 * builds an ml from them and the parent component c. The setters return this for chaining, and zza
 * passes both fields with their expected classes to zzgdw.zzc before constructing.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

final class ll implements zzenw {
    private Context a;
    final zzcmk c;
    private String b;

    @Override
    public final zzenw zzb(String str) {
        str.getClass();
        this.b = str;
        return this;
    }

    @Override
    public final zzenw zzc(Context context) {
        context.getClass();
        this.a = context;
        return this;
    }

    @Override
    public final zzenx zza() {
        zzgdw.zzc(this.a, Context.class);
        zzgdw.zzc(this.b, String.class);
        return new ml(this.c, this.a, this.b, null);
    }

    ll(zzcmk parentComponent, zk accessMarker){
        this.c=parentComponent;
    }
}
