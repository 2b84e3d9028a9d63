// Stand-in for TradPlus' TPDataManager (com.tradplus.ads, not served here).
package com.tradplus.ads.base.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;

/** SDK-wide settings. Debug mode is on when the app is debuggable. */
public class TPDataManager {

    private static final TPDataManager INSTANCE = new TPDataManager();

    public static TPDataManager getInstance() {
        return INSTANCE;
    }

    public boolean isDebugMode() {
        Application app = Utils.getApp();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
