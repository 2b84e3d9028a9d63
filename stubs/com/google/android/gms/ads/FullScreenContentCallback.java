// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads): no served version has the interstitial API the code uses (see thirdparty.md).
package com.google.android.gms.ads;

/** Events of a full-screen ad once shown; each does nothing unless overridden. */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
