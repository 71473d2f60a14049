/*
 * Parcelable creator for zzzf: createFromParcel builds one zzzf from the parcel, and newArray
 * returns an array of the requested size with every slot null.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

final class l11 implements Parcelable.Creator {
    l11() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new zzzf(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzzf[i];
    }
}
