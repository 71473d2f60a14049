// Stand-in for a class of the Google Mobile Ads SDK (play-services-ads), which is not served here;
// it holds only what the four files in src/main/java/com/google/android/gms/internal/ads use.
package com.google.android.gms.internal.ads;

class zzgdw {
    /**
     * Fails when a required value has not been set.
     */
    static <T> void zzc(T value, Class<T> type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }
}
