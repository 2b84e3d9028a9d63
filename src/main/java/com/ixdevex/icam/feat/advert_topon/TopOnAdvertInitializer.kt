/*
 * Sets up the TopOn ad SDK once per app process, and only in the main process. An optional checker
 * can veto setup. The app ID and key fall back to TopOnConfig values when empty. Test mode adds
 * SDK logging and integration checks. After setup, the shared TopOnInitParameters flag is set and
 * the third-party SDKs are initialized.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Application
import android.content.Context
import com.anythink.core.api.ATSDK
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import org.json.JSONObject

class TopOnAdvertInitializer : AdvertInitializer {
    private val topOnConfig = TopOnConfig()

    override fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        appKey: String?,
        checker: AdInitChecker?
    ) {
        TGLog.i(LOG_TAG, "TopOn广告初始化 TopOnInitParameters.initSdk = ${TopOnInitParameters.initSdk} initChecker = $checker" + "appId = $appId" + "appKey = $appKey" + "config = $config")
        // The shared initSdk flag makes repeat calls do nothing, and secondary processes never
        // start the SDK.
        if (ProcessUtils.isMainProcess() && !TopOnInitParameters.initSdk) {
            // A null checker means no veto; only an explicit false from initAd aborts setup for
            // this platform.
            if (checker != null && !checker.initAd(TopOnConfig.PLATFORM_NAME)) {
                TGLog.i(LOG_TAG, "initChecker = false")
                return
            } else {
                TopOnInitParameters.testMode = config.testMode
                // Only an explicit true turns on SDK network logging, so a null testMode counts as
                // off.
                ATSDK.setNetworkLogDebug(config.testMode == true)

                TopOnInitParameters.appId = appId
                TopOnInitParameters.appKey = appKey
                // Caller values win, and an empty ID or key is replaced with the TopOnConfig
                // default before ATSDK.init reads them.
                if (StringUtils.isEmpty(TopOnInitParameters.appId)) {
                    TopOnInitParameters.appId = topOnConfig.appId
                }
                if (StringUtils.isEmpty(TopOnInitParameters.appKey)) {
                    TopOnInitParameters.appKey = topOnConfig.appKey
                }

                TGLog.i(
                    LOG_TAG,
                    "TopOn SDK version: ${ATSDK.getSDKVersionName()}" + "appId = ${TopOnInitParameters.appId}" + "appKey = ${TopOnInitParameters.appKey}"
                )

                if (config.testMode == true) {
                    ATSDK.integrationChecking(context.applicationContext)
                }

                if (context.applicationContext is Application) {
                    TGApplicationBase.init(context.applicationContext as Application)
                }

                ATSDK.init(
                    context.applicationContext,
                    TopOnInitParameters.appId,
                    TopOnInitParameters.appKey
                )

                if (config.testMode == true) {
                    ATSDK.testModeDeviceInfo(context.applicationContext) { result -> logDeviceInfo(result) }
                }

                // The flag is set only after ATSDK.init returns, so a vetoed call leaves it false
                // and a later call can still initialize.
                TopOnInitParameters.initSdk = true
                TopOnThirdSDKInit.init(context.applicationContext)

                TGLog.i(LOG_TAG, "TopOn广告初始化")
            }
        }
    }

    private fun logDeviceInfo(deviceInfo: String?) {
        TGLog.i(LOG_TAG, "deviceInfo: $deviceInfo")
        // A parse failure or a missing AndroidID key is caught and only printed, so test-mode
        // logging cannot break initialization.
        try {
            val deviceJson = JSONObject(deviceInfo)
            val androidID = deviceJson.getString("AndroidID")
            TGLog.i(LOG_TAG, "androidID: $androidID")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val LOG_TAG = "TGAdvertLog_ToponInitializer"
    }
}
