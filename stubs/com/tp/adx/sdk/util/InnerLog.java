// Stand-in for the TradPlus ADX SDK's InnerLog (com.tp.adx, part of TradPlus; not served here): writes to android.util.Log.
package com.tp.adx.sdk.util;

import android.util.Log;

public class InnerLog {

    private static final String TAG = "InnerSDK";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
