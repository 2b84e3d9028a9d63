/*
 * Starts the TradPlus SDK through a lazily created singleton and applies privacy settings by
 * region. initSdk first replays the region last saved in shared preferences, then starts the SDK,
 * then asks the SDK for the current region. The success handler for that check applies the same
 * GDPR and CCPA rules and saves the result for the next start. The context kept by initSdk is
 * shared with the private helpers, so initSdk must run before them.
 */
package com.ixdevex.icam.feat.advert_tradplus

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.blankj.utilcode.util.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tradplus.ads.base.common.TPPrivacyManager
import com.tradplus.ads.open.TradPlusSdk

class TradPlusAdvert private constructor() {

    private val config = TradPlusConfig()

    private var context: Context? = null

    /**
     * Holder object defers creating the instance until getInstance is first called, and JVM class
     * initialisation makes that creation happen once.
     */
    private object InstanceHolder {

        val instance = TradPlusAdvert()
    }

    companion object {

        private const val KEY_IS_EU  = "icam_ad_isEu"

        private const val KEY_IS_CALIFORNIA  = "icam_ad_isCalifornia"

        private const val LOG_TAG = "TGAdvertLog_TradPlusAd"

        @JvmStatic
        fun getInstance(): TradPlusAdvert = InstanceHolder.instance

        @JvmStatic
        fun init(context: Context?, appId: String?) {
            // A null context makes init do nothing.
            context?.let {
                getInstance().initSdk(context, appId)
            }
        }

        /**
         * The which value from the dialog callback is ignored, so any choice marks the GDPR notice
         * as already shown.
         */
        private fun markFirstShowGdpr(tradPlusAdvert: TradPlusAdvert, which: Int) {
            TradPlusSdk.setIsFirstShowGDPR(tradPlusAdvert.context, true)
        }

        private fun onInitSuccess() {
            TGLog.i(LOG_TAG, "onInitSuccess: ")
        }
    }

    /**
     * @param context
     * @param appId App ID from the TP platform.
     * Upon initialization, if the appId is empty, the default ID from the configuration will be used.
     *
     */
    fun initSdk(context: Context, appId: String?) {
        TGLog.d(LOG_TAG, "initSdk: ")
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(true)
        var isFirstShowGdpr = TradPlusSdk.isFirstShowGDPR(context)
        this.context = context
        // The preferences file and the EU key share one name. On a first run neither key exists,
        // so only the live region check below applies.
        val sharedPreferences = context.getSharedPreferences(KEY_IS_EU, Context.MODE_PRIVATE)
        if (sharedPreferences.contains(KEY_IS_EU)
            && sharedPreferences.contains(KEY_IS_CALIFORNIA)
        ) {
            val isCEU = sharedPreferences.getBoolean(KEY_IS_EU, false)
            val isCalifornia = sharedPreferences.getBoolean(KEY_IS_CALIFORNIA, false)
            TGLog.d(LOG_TAG, "checkCurrentArea onSuccess isEu: $isCEU isCalifornia: $isCalifornia")
            // The saved data has no CN value, so false is passed for it.
            handleRegionResult(isFirstShowGdpr, isCEU, false, isCalifornia)
            // The notice has now been shown for a saved EU region, so the live check skips it.
            isFirstShowGdpr = isFirstShowGdpr || isCEU
        }
        initSdkImpl(appId)
        TradPlusSdk.checkCurrentArea(context, object :
            TPPrivacyManager.OnPrivacyRegionListener {
            override fun onSuccess(isEU: Boolean, isCN: Boolean, isCalifornia: Boolean) {
                handleRegionResult(isFirstShowGdpr, isEU, isCN, isCalifornia)
                val appContext = TGApplicationBase.getApplication()
                // Values are saved only on success. onFailed does nothing, so any earlier saved
                // values stay in place.
                val editor = appContext.getSharedPreferences(KEY_IS_EU, Context.MODE_PRIVATE)?.edit()
                editor?.putBoolean(KEY_IS_EU, isEU)
                editor?.putBoolean(KEY_IS_CALIFORNIA, isCalifornia)
                editor?.apply()
            }

            override fun onFailed() {

            }
        })
    }

    private fun initSdkImpl(appId: String?) {
        TGLog.d(LOG_TAG, "checkCurrentArea initSdkImpl")
        TradPlusSdk.setTradPlusInitListener {
            onInitSuccess()
        }
        // A null or empty appId falls back to the configured default.
        val tradPlusAppId = if (StringUtils.isEmpty(appId)) config.appId else appId
        TradPlusInitParameters.setAppId(tradPlusAppId)
        TradPlusSdk.initSdk(context, TradPlusInitParameters.getAppId())
        // The flag is set as soon as the init call returns, not in the init listener.
        // TradPlusAdvertInitializer therefore treats the SDK as started before onInitSuccess
        // fires.
        TradPlusInitParameters.setInitSdk(true)
    }

    private fun handleRegionResult(
        isFirstShowGdpr: Boolean,
        eu: Boolean,
        cn: Boolean,
        california: Boolean
    ) {
        TGLog.d(
            LOG_TAG,
            "checkCurrentArea onSuccess isEu: $eu isCn: $cn isCalifornia: $california"
        )
        // The upload-data notice is shown only for EU users while the SDK reports the GDPR notice
        // has not yet been shown.
        if (eu && !isFirstShowGdpr) {
            TradPlusSdk.showUploadDataNotifyDialog(
                context,
                { i -> markFirstShowGdpr(this, i) },
                "file:////android_asset/privacy_policy_setting"
            )
        }
        // For California users the CCPA do-not-sell flag is set to false.
        if (california) {
            TradPlusSdk.setCCPADoNotSell(context, false)
        }
    }
}
