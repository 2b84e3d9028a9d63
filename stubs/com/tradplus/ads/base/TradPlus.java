// Stand-in for TradPlus' TradPlus invoker (com.tradplus.ads, not served here).
package com.tradplus.ads.base;

/** The SDK's optional parts; the China download handler (APK downloads) is not present. */
public class TradPlus {

    private static final TradPlus INSTANCE = new TradPlus();

    public static TradPlus invoker() {
        return INSTANCE;
    }

    /** Null: no APK download handler is installed, so APK links open in the web view. */
    public Object getChinaHandler() {
        return null;
    }
}
