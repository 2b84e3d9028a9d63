// Stand-in for TradPlus' TPPrivacyManager (com.tradplus.ads), which no registry here serves.
package com.tradplus.ads.base.common;

public class TPPrivacyManager {

    /** The answer of TradPlusSdk.checkCurrentArea. */
    public interface OnPrivacyRegionListener {
        void onSuccess(boolean isEu, boolean isCn, boolean isCalifornia);

        void onFailed();
    }
}
