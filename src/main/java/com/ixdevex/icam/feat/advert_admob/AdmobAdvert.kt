/*
 * Starts the Google Mobile Ads SDK through a single shared AdmobAdvert instance. The static init
 * call ignores a null context. Otherwise it stores the context on the shared instance and runs
 * initSdkImpl. That step records the app id in AdmobInitParameters, falls back to the application
 * object when no context is held, starts MobileAds and marks the SDK as initialized. When the SDK
 * reports that its own startup is complete, the only action is a log line.
 */
package com.ixdevex.icam.feat.advert_admob

import android.content.Context
import com.blankj.utilcode.util.StringUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

class AdmobAdvert private constructor() {

    private var context: Context? = null
    private val config = AdmobConfig()

    private fun initSdkImpl(admobAppId: String?) {
        // Result is not used; initialization goes on even for an empty id
        StringUtils.isEmpty(admobAppId)
        AdmobInitParameters.setAppId(admobAppId)
        // A context passed to initSdk takes priority; the application object is used, and cached
        // into the field, only when no context is held.
        val ctx = context ?: TGApplicationBase.getApplication().also { context = it }
        TGLog.d(TAG, "initSdkImpl admobAppId = $admobAppId context = $ctx")
        ctx?.let {
            MobileAds.initialize(it) { status ->
                onInitializationComplete(status)
            }
        }
        // The flag is set right after initialize is called and before the SDK reports completion,
        // because MobileAds.initialize runs asynchronously.
        AdmobInitParameters.setInitSdk(true)
    }

    fun initSdk(context: Context, admobAppId: String?) {
        TGLog.i(TAG, "initSdk: ")
        this.context = context
        initSdkImpl(admobAppId)
    }

    /**
     * The holder's companion is initialized on first access, so the shared AdmobAdvert is created
     * lazily and only once.
     */
    private class InstanceHolder {
        companion object {
            private val advert = AdmobAdvert()
            val INSTANCE = InstanceHolder()
        }

        fun getInstance2(): AdmobAdvert {
            return advert
        }
    }

    companion object {
        private const val TAG = "TGAdvertLog_AdmobAdvert"

        /**
         * 获取Instance
         */
        @JvmStatic
        fun getInstance(): AdmobAdvert {
            return InstanceHolder.INSTANCE.getInstance2()
        }

        /**
         * 初始化
         */
        @JvmStatic
        fun init(context: Context?, admobAppId: String?) {
            context?.let { getInstance().initSdk(context, admobAppId) }
        }

        private fun onInitializationComplete(it: InitializationStatus) {
            TGLog.d(TAG, "AdmobAdvert初始化成功")
        }
    }
}
