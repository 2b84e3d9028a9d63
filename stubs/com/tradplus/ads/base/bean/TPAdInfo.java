// Stand-in for TradPlus' TPAdInfo (com.tradplus.ads), which no registry here serves: the stand-in SDK never loads an ad, so it never hands one out.
package com.tradplus.ads.base.bean;

/** Which ad source an event is about. */
public class TPAdInfo {

    public String adSourceName;
}
