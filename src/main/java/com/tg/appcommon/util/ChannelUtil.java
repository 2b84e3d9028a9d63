package com.tg.appcommon.util;

/** What the store channel of this build offers. */
public class ChannelUtil {

    /** WeChat payment exists only outside the Google Play build. */
    public static boolean isSupportWxPay() {
        return !GoogleUtils.isGoogleChannel();
    }
}
