package com.tg.appcommon.android;

import android.os.Build;

/**
 * The phone's brand, model and Android version, as sent along with web pages and purchases.
 */
public class GetSystemMsgUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
