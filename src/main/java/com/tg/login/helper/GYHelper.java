package com.tg.login.helper;

/**
 * The operator one-click sign-in (pre-login): the number id its pre-login found and whether that
 * pre-login still holds. No operator SDK runs in this build, so no pre-login is ever made and the
 * callers take their verification-code path.
 */
public class GYHelper {

    private GYHelper() {
    }

    public static String getGyUID() {
        return null;
    }

    public static boolean effectiveGy() {
        return false;
    }
}
