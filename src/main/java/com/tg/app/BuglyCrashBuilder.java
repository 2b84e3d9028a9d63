/*
 * Holds a preference key constant and an init hook whose body is empty.
 */
package com.tg.app;

import android.content.Context;

public class BuglyCrashBuilder {

    public static final String PRE_APP_INIT_BUGLY = "pre_app_bugly_init";

    public static void init(Context context) {
    }
}
