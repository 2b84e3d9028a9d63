/*
 * Converts dp to pixels and reads the screen size, all from the context's display metrics; each
 * method is a static read that keeps no state.
 */
package com.magicindicator.buildins;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for the indicator and the screens that share it.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 1.5 gives 15.5, which becomes 15, and 1.3 dp at density 2.0 gives 3.1, which becomes 3.
        return (int) (dpValue * density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
