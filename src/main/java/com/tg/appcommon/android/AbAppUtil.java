package com.tg.appcommon.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens a page in the phone's browser (e.g. a service sold outside the app). */
public class AbAppUtil {

    public static void openServeByBrowser(Context activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            TGLog.i("AbAppUtil", "no browser for " + url);
        }
    }
}
