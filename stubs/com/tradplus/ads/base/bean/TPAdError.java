// Stand-in for TradPlus' TPAdError (com.tradplus.ads), which no registry here serves.
package com.tradplus.ads.base.bean;

/** Why an ad did not load. */
public class TPAdError {

    /** The code the stand-in SDK reports: no ad source had an ad to give. */
    public static final int NETWORK_NO_FILL = 12;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
