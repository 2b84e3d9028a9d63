/*
 * Every call goes through GlobalApplicationContext.application(), so callers need no Context of
 * their own.
 */
package com.tg.appcommon.android;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brirolin.base.toolkit.GlobalApplicationContext;

/**
 * Resources of the application, for code without a Context of its own.
 */
public class ResourcesUtil {

    public static Resources getResources() {
        return GlobalApplicationContext.application().getResources();
    }

    public static String getString(int resId) {
        return GlobalApplicationContext.application().getString(resId);
    }

    /**
     * formatArgs fill the string's format specifiers as String.format does, e.g. "%1$d items" with
     * 3 gives "3 items".
     */
    public static String getString(int resId, Object... formatArgs) {
        return GlobalApplicationContext.application().getString(resId, formatArgs);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(GlobalApplicationContext.application(), resId);
    }
}
