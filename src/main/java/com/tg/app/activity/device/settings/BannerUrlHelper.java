package com.tg.app.activity.device.settings;

import com.brirolin.base.toolkit.PhoneUtils;

/**
 * The web guides for switching on the call's banner and lock-screen notifications, one per phone
 * maker whose settings the call settings page offers (Xiaomi, Huawei, vivo, OPPO).
 */
public class BannerUrlHelper {

    private static final String GUIDE = "/webview/docs/door-lock-with-camera/android-call-";

    private static String maker() {
        if (PhoneUtils.isMi()) {
            return "xiaomi";
        }
        if (PhoneUtils.isHW()) {
            return "huawei";
        }
        if (PhoneUtils.isVivo()) {
            return "vivo";
        }
        return PhoneUtils.isOppo() ? "oppo" : "other";
    }

    public static String getBannerUrl() {
        return GUIDE + "banner-notification?brand=" + maker();
    }

    public static String getLockScreenUrl() {
        return GUIDE + "lock-screen-notification?brand=" + maker();
    }
}
