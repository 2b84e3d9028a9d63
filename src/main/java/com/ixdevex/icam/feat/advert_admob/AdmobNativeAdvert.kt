package com.ixdevex.icam.feat.advert_admob

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.tg.appcommon.android.TGLog

/**
 * AdMob native slot. The Google Mobile Ads SDK this build carries has no native-ad loader, so no
 * native ad is ever filled: each load reports AdMob's no-fill code (3) and [getNativeAd] stays null.
 */
class AdmobNativeAdvert(
    activity: Activity? = null,
    adId: String = ""
) : TGNativeAdvert(activity, null, adId) {

    override fun loadAdvert(
        type: Int,
        isTimeoutLoad: Int,
        activity: Activity?,
        container: ViewGroup?,
        adLoadTimeoutMs: Int?
    ) {
        if (activity != null) {
            setActivity(activity)
        }
        this.container = container
        TGLog.i(LOG_TAG, "AdMob native loadAdvert adUnitId = $adId: no native loader, no fill")
        callBack?.onAdLoadFail(NO_FILL_CODE, "no fill")
    }

    override fun getNativeAd(): TGNativeAdBean? = null

    override fun closeAdvert() {
    }

    override fun isAdReady(): Boolean = false

    override fun isNoFillAdErrorCode(errorCode: String): Boolean = errorCode == NO_FILL_CODE

    companion object {
        private const val LOG_TAG = "TGAdvertLog_AdmobNativeAdvert"
        const val NO_FILL_CODE = "3"
    }
}
