// Stand-in for TradPlus' LoadAdEveryLayerListener (com.tradplus.ads), which no registry here serves.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/** Progress of one load through the waterfall layers and the bidding stage. */
public interface LoadAdEveryLayerListener {

    void onAdStartLoad(String unitId);

    void onAdIsLoading(String unitId);

    void oneLayerLoadStart(TPAdInfo tpAdInfo);

    void oneLayerLoaded(TPAdInfo tpAdInfo);

    void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo);

    void onBiddingStart(TPAdInfo tpAdInfo);

    void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError);

    void onAdAllLoaded(boolean isAdLoaded);
}
