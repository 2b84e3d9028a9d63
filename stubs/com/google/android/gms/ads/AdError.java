// Stand-in for Google Mobile Ads' AdError (play-services-ads): no served version has the interstitial API the code uses (see thirdparty.md).
package com.google.android.gms.ads;

/** An error code, its message and the domain that reported it. */
public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
