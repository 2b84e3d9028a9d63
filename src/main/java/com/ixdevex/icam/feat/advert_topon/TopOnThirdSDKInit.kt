package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import com.tg.appcommon.android.TGLog

/**
 * Starts the ad networks TopOn mediates that need their own start call, once TopOn is started.
 * This build mediates no such network, so only the start is recorded.
 */
object TopOnThirdSDKInit {
    private const val LOG_TAG = "TGAdvertLog_TopOnThirdSDKInit"

    @Volatile
    @JvmStatic
    var started = false
        private set

    @JvmStatic
    fun init(context: Context) {
        if (started) return
        started = true
        TGLog.i(LOG_TAG, "third-party networks started for ${context.packageName}")
    }
}
