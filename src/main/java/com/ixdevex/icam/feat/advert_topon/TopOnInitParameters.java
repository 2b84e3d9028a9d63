/*
 * Holds ad SDK start-up values in static fields shared by the whole process: an init flag, an app
 * id, an app key and a test-mode flag. Static getters and setters give direct access, and INSTANCE
 * is the single handle because the constructor is private.
 */
package com.ixdevex.icam.feat.advert_topon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TopOnInitParameters {

    @NotNull
    public static final TopOnInitParameters INSTANCE = new TopOnInitParameters();

    /**
     * Starts false; Kotlin callers set the field itself, Java callers use setInitSdk.
     */
    public static boolean initSdk = false;

    /**
     * Defaults to an empty string, but the setter accepts null, so readers must handle both.
     */
    @Nullable
    public static String appId = "";

    @Nullable
    public static String appKey = "";

    /**
     * Boxed, so it can become null through setTestMode(null) even though it starts as false.
     */
    @Nullable
    public static Boolean testMode = false;

    private TopOnInitParameters() {
    }

    public static final boolean getInitSdk() {
        return initSdk;
    }

    public static final void setInitSdk(boolean value) {
        initSdk = value;
    }

    @Nullable
    public static final String getAppId() {
        return appId;
    }

    public static final void setAppId(@Nullable String value) {
        appId = value;
    }

    @Nullable
    public static final String getAppKey() {
        return appKey;
    }

    public static final void setAppKey(@Nullable String value) {
        appKey = value;
    }


    @Nullable
    public static final Boolean getTestMode() {
        return testMode;
    }

    public static final void setTestMode(@Nullable Boolean value) {
        testMode = value;
    }

}
