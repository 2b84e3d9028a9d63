// Stand-in for TradPlus' TPBaseAd (com.tradplus.ads), which no registry here serves: the loaded ad object, which the stand-in SDK never produces.
package com.tradplus.ads.base.bean;

public abstract class TPBaseAd {
}
