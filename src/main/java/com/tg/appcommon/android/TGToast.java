/*
 * Shows short or long toasts from any thread, keeping the last toast in one static field so each
 * new one cancels it first; work started off the main thread is posted through TGThreadPool.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.TGThreadPool;

/**
 * Toasts from any thread. A new toast replaces the one still showing, so quick repeats do not
 * queue up.
 */
public class TGToast {

    /**
     * Read and replaced only inside the runnable built in show.
     */
    private static Toast sToast;

    public static void showToast(int resId) {
        Context context = GlobalApplicationContext.application();
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(String text) {
        show(GlobalApplicationContext.application(), text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        show(context != null ? context.getApplicationContext() : GlobalApplicationContext.application(), text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        // A null context, such as no Application yet, or null or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = () -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(context, text, duration);
            sToast.show();
        };
        // On the main thread the toast is made at once; from any other thread it is handed to
        // executeOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            TGThreadPool.executeOnUiThread(r);
        }
    }
}
