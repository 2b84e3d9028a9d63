/*
 * Implements AdvertInitializer for TradPlus. It starts the SDK only in the app's main process,
 * only if it has not been started yet, and only when no checker is given or the checker allows
 * this platform name.
 */
package com.ixdevex.icam.feat.advert_tradplus

import android.content.Context
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.tg.appcommon.android.TGLog

class TradPlusAdvertInitializer : AdvertInitializer {
    companion object {
        const val TAG = "TGAdvertLog_TradPlusAdvertInitializer"
    }

    override fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        appKey: String?,
        initChecker: AdInitChecker?
    ) {
        TGLog.i(TAG,"TradPlus广告appId = $appId, appKey = $appKey" + "initChecker = $initChecker" + "config = $config")
        // The started flag is set by TradPlusAdvert, so later calls in the same process do
        // nothing.
        if (ProcessUtils.isMainProcess() && !TradPlusInitParameters.getInitSdk()) {
            if (initChecker == null || initChecker.initAd(TradPlusConfig.PLATFORM_NAME)) {
                TGLog.i(TAG,"TradPlus广告初始化开始")
                TradPlusAdvert.init(context, appId)
                TGLog.i(TAG,"TradPlus广告初始化开始结束")
            } else {
                TGLog.i(TAG,"initChecker = false")
            }
        }
    }
}
