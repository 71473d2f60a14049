// Stand-in for a class of the Google Mobile Ads SDK (play-services-ads), which is not served here;
// it holds only what the four files in src/main/java/com/google/android/gms/internal/ads use.
package com.google.android.gms.internal.ads;

import android.content.Context;

interface zzenw {
    zzenw zzb(String str);

    zzenw zzc(Context context);

    zzenx zza();
}
