package com.brirolin.module.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tg.appcommon.android.TGLog;
import com.tg.loginex.helper.LoginHelper;

/**
 * Signs out of the overseas sign-in channels (Facebook, Google, LINE). Their stand-in keeps no
 * session for the app (each sign-in asks the user again), so signing out forgets the channel and
 * then runs the caller's completion on the main thread, as the SDKs' sign-out callbacks do.
 */
public class OverseaLoginManager {
    private static final String TAG = "OverseaLoginManager";

    public static void logoutFacebook(Activity activity, Runnable onDone) {
        logout("facebook", onDone);
    }

    public static void logoutGoogle(Activity activity, Runnable onDone) {
        logout("google", onDone);
    }

    public static void logoutLine(Activity activity, Runnable onDone) {
        logout("line", onDone);
    }

    private static void logout(String channel, Runnable onDone) {
        TGLog.i(TAG, "logout " + channel);
        LoginHelper.saveLastLoginChannel("");
        if (onDone != null) {
            new Handler(Looper.getMainLooper()).post(onDone);
        }
    }
}
