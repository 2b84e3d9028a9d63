package com.tg.appcommon.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * The input method manager keeps the last focused view of a closed activity; on destroy the
 * fields that still point into this activity are cleared.
 */
public class FixMemLeak {
    private static final String TAG = "FixMemLeak";
    private static final String[] FIELDS = {"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};

    public static void fixLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                TGLog.d(TAG, "[fixLeak] " + name + ": " + t);
            }
        }
    }
}
