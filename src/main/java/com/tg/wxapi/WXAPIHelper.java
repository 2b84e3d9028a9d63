/*
 * The app's side of WeChat: sign-in, mini programs and image sharing. The WeChat SDK is not part
 * of this build, so every request ends the way WeChat ends it when the app is not installed or the
 * user backs out: nothing is opened, the pending sign-in is dropped and the caller's screen stays.
 */
package com.tg.wxapi;

import android.content.Context;

import com.brirolin.base.toolkit.AppUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;

public final class WXAPIHelper {

    private static final String TAG = "WXAPIHelper";

    /** True while a WeChat sign-in (rather than a bind) is pending. */
    private static volatile boolean login;

    private WXAPIHelper() {
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static boolean isLogin() {
        return login;
    }

    /** Asks WeChat for an authorisation code; without WeChat the request is cancelled. */
    public static void login() {
        TGLog.i(TAG, "login: wechat sign-in requested, login = " + login);
        cancelled("login");
        login = false;
    }

    public static void openWeChatMiniProgram(String params) {
        TGLog.i(TAG, "openWeChatMiniProgram " + params);
        cancelled("mini program");
    }

    public static void launchMiniProgram(String params) {
        TGLog.i(TAG, "launchMiniProgram " + params);
        cancelled("mini program");
    }

    public static void shareImg(String params, boolean timeline) {
        TGLog.i(TAG, "shareImg timeline = " + timeline + " " + params);
        cancelled("share");
    }

    private static void cancelled(String what) {
        Context context = TGApplicationBase.getApplicationContext();
        boolean installed = context != null && AppUtil.checkWeiXinInstalled(context);
        TGLog.i(TAG, what + " cancelled, wechat installed = " + installed);
        if (!installed) {
            TGToast.showToast("WeChat is not installed");
        }
    }
}
