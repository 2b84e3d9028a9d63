// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads): no served version has the interstitial API the code uses (see thirdparty.md).
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** The state of each mediation adapter after MobileAds.initialize, by adapter class name. */
public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
