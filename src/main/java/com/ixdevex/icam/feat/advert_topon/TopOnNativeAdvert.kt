package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.tg.appcommon.android.TGLog

/**
 * TopOn native slot. The TopOn SDK this build carries has no native-ad loader, so no native ad is
 * ever filled: each load reports TopOn's no-fill code and [getNativeAd] stays null.
 */
class TopOnNativeAdvert(
    activity: Activity? = null,
    adId: String = ""
) : TGNativeAdvert(activity, null, adId.ifEmpty { TopOnConfig().nativeId }) {

    private var nativeAd: TopOnNative? = null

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
        TGLog.i(LOG_TAG, "TopOn native loadAdvert placementId = $adId: no native loader, no fill")
        callBack?.onAdLoadFail(NO_FILL_CODE, "no fill")
    }

    override fun getNativeAd(): TGNativeAdBean? = nativeAd?.takeIf { it.effective() }

    override fun closeAdvert() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isAdReady(): Boolean = getNativeAd() != null

    override fun isNoFillAdErrorCode(errorCode: String): Boolean = errorCode == NO_FILL_CODE

    companion object {
        private const val LOG_TAG = "TGAdvertLog_TopOnNativeAdvert"
        const val NO_FILL_CODE = "4001"
    }
}
