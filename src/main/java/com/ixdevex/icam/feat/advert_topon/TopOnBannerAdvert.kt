/*
 * Loads and shows a TopOn banner inside a caller-supplied container and relays SDK events to the
 * shared TGAdvertEventCallback. One ATBannerView is created lazily and reused across loadAdvert
 * calls until closeAdvert destroys it. Each load sets the placement and size, moves the view into
 * the current container and installs a listener. That listener shows or hides the container on
 * success or failure. A custom native renderer is also installed, which builds views using the
 * stored width and height. Calling loadAdvert again after closeAdvert builds a fresh view.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerExListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNativeAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog

class TopOnBannerAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    adId: String = "",
    adLoadTimeoutMs: Int? = 0,
) : TGBannerAdvert(
    activity,
    container,
    adId,
    null,
    adLoadTimeoutMs
) {
    /**
     * Width and height are kept in fields because the native custom-render callback runs later and
     * needs the size from the most recent load.
     */
    private var width: Int = 0

    private var bannerView: ATBannerView? = null

    private var height: Int = 0

    private val topOnConfig = TopOnConfig()

    /**
     * Only these four SDK codes count as no-fill; every other code, including the "0" reported for
     * a null error, does not.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean =
        StringUtils.equals(code, "1004") ||
                StringUtils.equals(code, "20001") ||
                StringUtils.equals(code, "200000") ||
                StringUtils.equals(code, "4001")

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        loadTimeoutMs: Int?
    ) {
        this.container = container
        // Reuse keeps one banner view per instance, so repeated loads do not stack views in the
        // container.
        if (this.bannerView == null) {
            this.bannerView = ATBannerView(activity ?: this.activity)
        }
        TGLog.i(
            LOG_TAG,
            "activity = $activity, container = ${this.container}, callBack = $callBack, splashAd = ${this.bannerView}, width = $width, height = $height"
        )
        // An empty adId is replaced with the banner placement from TopOnConfig, and that value
        // stays for later loads.
        if (StringUtils.isEmpty(adId)) {
            this.adId = topOnConfig.bannerId
        }

        // A null activity keeps the previously stored one, which the custom renderer later uses to
        // inflate views.
        activity?.let {
            setActivity(it)
        }

        val finalTimeoutMs = loadTimeoutMs?.takeIf { timeout -> timeout > 0 } ?: adLoadTimeoutMs

        this.width = width
        this.height = height

        bannerView?.setPlacementId(adId)
        bannerView?.layoutParams = FrameLayout.LayoutParams(width, height)
        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)

        // The view was detached from any earlier parent just before this, because Android rejects
        // adding a view that already has a parent. This lets the same banner move between
        // containers.
        this.container?.addView(bannerView)
        bannerView?.setBannerAdListener(object : ATBannerExListener {
            override fun onBannerFailed(adError: AdError?) {
                TGLog.i(LOG_TAG, "TopOn Banner广告加载失败")
                // Hiding the container on failure leaves no empty gap in the layout;
                // onBannerLoaded makes it visible again.
                this@TopOnBannerAdvert.container?.visibility = View.GONE
                if (adError != null) {
                    TGLog.i(
                        LOG_TAG,
                        "onNoAdError code = ${adError.code}, msg = ${adError.desc}"
                    )
                    callBack?.onAdLoadFail(adError.code.toString(), adError.desc)
                } else {
                    // A null error is still reported, as code "0", so the callback always hears
                    // about a failed load.
                    callBack?.onAdLoadFail("0", "Unknown Error")
                }
            }

            override fun onBannerLoaded() {
                TGLog.i(LOG_TAG, "TopOn Banner广告加载成功")
                this@TopOnBannerAdvert.container?.visibility = View.VISIBLE
                callBack?.onAdLoaded()
            }

            override fun onBannerClicked(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "TopOn Banner广告点击 p0 = $atAdInfo")
                callBack?.onAdClicked()
            }

            override fun onBannerShow(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "TopOn Banner广告展示成功 + p0 = $atAdInfo")
                if (atAdInfo != null) {
                    TGLog.i(
                        LOG_TAG,
                        "onAdShow networkFirmId = ${atAdInfo.networkFirmId}," + " showId = ${atAdInfo.showId},  " + "channel = ${atAdInfo.channel}  subChannel = ${atAdInfo.subChannel}, " + "networkFirmName = ${atAdInfo.networkName}  networkFirmName2 = ${
                            TopOnConfig.getNetworkFirmName(
                                atAdInfo.networkFirmId
                            )
                        }"
                    )
                }
                // Once the banner is shown, ready is cleared so base-class logic does not treat
                // this ad as unshown.
                this@TopOnBannerAdvert.isReady = false
                callBack?.onAdShown()
            }

            override fun onBannerClose(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "TopOn Banner广告关闭 p0 = $atAdInfo")
                if (atAdInfo != null) {
                    TGLog.i(
                        LOG_TAG,
                        "onAdShow networkFirmId = ${atAdInfo.networkFirmId}," + " showId = ${atAdInfo.showId}, " + "channel = ${atAdInfo.channel}  subChannel = ${atAdInfo.subChannel}, " + "networkFirmName =${atAdInfo.networkName}" + "  " + "networkFirmName2 = ${TopOnConfig.getNetworkFirmName(atAdInfo.networkFirmId)}"
                    )
                }
                callBack?.onAdClosed()
            }

            // Auto-refresh outcomes are only logged and not forwarded to the callback, so the
            // container stays visible after a failed refresh.
            override fun onBannerAutoRefreshFail(adError: AdError?) {
                TGLog.i(LOG_TAG, "onBannerAutoRefreshFail")
                if (adError != null) {
                    TGLog.i(LOG_TAG, "onBannerAutoRefreshFail code = ${adError.code}, msg = ${adError.desc}")
                }
            }

            override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "onBannerAutoRefreshed")
                if (atAdInfo != null) {
                    TGLog.i(
                        LOG_TAG,
                        "onAdShow networkFirmId = ${atAdInfo.networkFirmId}," + " showId = ${atAdInfo.showId}, " + "channel = ${atAdInfo.channel}  subChannel = ${atAdInfo.subChannel}, " + "networkFirmName = ${atAdInfo.networkName}"
                    )
                }
            }

            override fun onDeeplinkCallback(isRefresh: Boolean, atAdInfo: ATAdInfo?, isSuccess: Boolean) {
                TGLog.i(LOG_TAG, "onDeeplinkCallback")
                TGLog.i(LOG_TAG, "onDeeplinkCallback p0 = $isRefresh, p1 = $atAdInfo, p2 = $isSuccess")
            }

            override fun onDownloadConfirm(context: Context?, atAdInfo: ATAdInfo?, confirmInfo: ATNetworkConfirmInfo?) {
                TGLog.i(LOG_TAG, "onDownloadConfirm")
                TGLog.i(
                    LOG_TAG, "onDownloadConfirm Context = $context, p1 = $atAdInfo, p2 = $confirmInfo"
                )
            }
        })
        TGLog.i(
            LOG_TAG,
            "Td = $adId, bannerAd = $bannerView, init = ${TopOnInitParameters.initSdk}"
        )
        // The renderer turns native ad data into a view sized to the stored width and height. It
        // reads the fields at render time, so a later load with a new size affects later renders.
        bannerView?.setNativeAdCustomRender { nativeAdInfo: ATNativeAdInfo?, atAdInfo: ATAdInfo? ->
            TGLog.i(LOG_TAG, "NativeAdCustomRender TopOn Banner广告 renderAdView p0 = $nativeAdInfo p1 = $atAdInfo")
            if (atAdInfo != null) {
                TGLog.i(
                    LOG_TAG,
                    "NativeAdCustomRender networkFirmId = ${atAdInfo.networkFirmId}," + " showId = ${atAdInfo.showId}, " + "channel = ${atAdInfo.channel}  subChannel = ${atAdInfo.subChannel}, " + "networkFirmName = ${atAdInfo.networkName}"
                )
            }
            MediationNativeAdUtil.getViewFromNativeAd(
                this@TopOnBannerAdvert.activity,
                nativeAdInfo,
                atAdInfo,
                this@TopOnBannerAdvert.width,
                this@TopOnBannerAdvert.height
            )
        }

        bannerView?.loadAd()
    }

    /**
     * Readiness here only means a banner view exists, not that an ad has loaded; it turns false
     * after closeAdvert.
     */
    override fun isAdReady(): Boolean =
        bannerView != null

    /**
     * destroy releases the SDK view, and nulling the field makes the next loadAdvert build a new
     * one.
     */
    override fun closeAdvert() {
        TGLog.i(LOG_TAG, "TopOnBanner广告关闭closeAdvert = $bannerView")
        bannerView?.let {
            it.destroy()
            bannerView = null
        }
    }

    companion object {
        private const val LOG_TAG = "TGAdvertLog_ToponBanner"

    }
}
