/*
 * Shows a short toast centred on screen, from a string resource or from text; a null context shows
 * nothing, and the resource overload resolves the string before handing it on.
 */
package com.tg.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short toast in the middle of the screen.
 */
public final class MsgCenterToast {

    private MsgCenterToast() {
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        // The application context is used so the queued toast does not keep the caller's own
        // context alive.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
