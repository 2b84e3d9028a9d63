package com.ixdevex.icam.feat.advert_admob

import android.content.Context
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.tg.appcommon.android.TGLog

/**
 * Starts the Google Mobile Ads SDK once, in the app's main process, when no checker is given or
 * the checker allows "admob".
 */
class AdmobAdvertInitializer : AdvertInitializer {

    override fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        appKey: String?,
        initChecker: AdInitChecker?
    ) {
        TGLog.i(TAG, "Admob init appId = $appId, config = $config")
        if (ProcessUtils.isMainProcess() && !AdmobInitParameters.getInitSdk()) {
            if (initChecker == null || initChecker.initAd(AdmobConfig.PLATFORM_NAME)) {
                AdmobAdvert.init(context, appId)
            } else {
                TGLog.i(TAG, "initChecker = false")
            }
        }
    }

    companion object {
        private const val TAG = "TGAdvertLog_AdmobAdvertInitializer"
    }
}
