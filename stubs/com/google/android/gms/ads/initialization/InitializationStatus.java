// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here. It loads and shows no ads.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
