package com.ixdevex.icam.feat.advert_admob;

import androidx.annotation.Nullable;

/**
 * Google Mobile Ads start-up values shared by the whole process: whether the SDK has been started
 * and the app id it was started with.
 */
public final class AdmobInitParameters {

    public static final AdmobInitParameters INSTANCE = new AdmobInitParameters();

    public static boolean initSdk = false;

    @Nullable
    public static String appId = "";

    private AdmobInitParameters() {
    }

    public static boolean getInitSdk() {
        return initSdk;
    }

    public static void setInitSdk(boolean value) {
        initSdk = value;
    }

    @Nullable
    public static String getAppId() {
        return appId;
    }

    public static void setAppId(@Nullable String value) {
        appId = value;
    }
}
