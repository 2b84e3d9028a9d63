package com.tg.appcommon.util;

/**
 * Which store build this is. The Google Play build offers the store page and Google services
 * instead of the self-hosted upgrade and domestic payment.
 */
public class GoogleUtils {

    public static boolean isGoogleChannel() {
        return com.welveto.custom.BuildConfig.IS_GOOGLE_PLAY_VERSION;
    }
}
