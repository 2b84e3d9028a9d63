// Stand-in for TradPlus' ResourceUtils (com.tradplus.ads, not served here): looks up the app's resources by name.
package com.tradplus.ads.common.util;

import android.content.Context;

public class ResourceUtils {

    /** 0 when the app has no layout of that name. */
    public static int getLayoutIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** 0 when the app has no view id of that name. */
    public static int getViewIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
