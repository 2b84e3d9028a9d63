package com.norrator.icam365;

import android.app.Application;
import android.content.Context;

import com.tg.appcommon.android.TGLog;

/**
 * The app's Application base: BriroLinApplication (through its Hilt base) builds on it; the SDK is
 * started by BriroLinApplication itself (TGSdk.initApp).
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TGLog.i(TAG, "onLowMemory");
    }
}
