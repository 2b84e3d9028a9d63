// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (play-services-ads): no served version has the interstitial API the code uses (see thirdparty.md).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** The outcome of InterstitialAd.load; each does nothing unless overridden. */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
