package com.tg.app.helper;

import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * The grant handler behind PermissionResultCallback, a permission request with no screen of its
 * own to update: a grant is only recorded in the log, with whether all asked were granted.
 */
public class PermissionGrantHandler {
    private static final String TAG = "PermissionHelper";

    public static void handleGranted(List<String> permissions, boolean all) {
        TGLog.i(TAG, "[onGranted] " + permissions + " all = " + all);
    }
}
