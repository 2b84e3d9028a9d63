// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads): no served version has the interstitial API the code uses (see thirdparty.md).
package com.google.android.gms.ads;

/** Why an ad request returned no ad. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
