// Stand-in for Google Mobile Ads' AdRequest (play-services-ads): no served version has the interstitial API the code uses (see thirdparty.md).
package com.google.android.gms.ads;

/** One ad request (targeting is not used by the code). */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
