/*
 * Receives the parse result of an interstitial bid response and either starts loading the ad or
 * reports a load failure. Video and HTML results take the same path: the response bean is stored
 * on the adManager's InterstitialAdLoader, a new InterstitialAdController is built around an
 * InterstitialControllerListener for that bean, and load is called with the loader's adConfig.
 * Native results and parse failures go to the loader's biddingListener as onAdLoadFailure; when
 * that listener is null they are dropped.
 */
package cn.evvitra.ad.total.mix.base;

import cn.evvitra.ad.total.mix.ad.bean.EvvitraNativeBean;
import cn.evvitra.ad.total.mix.ad.bean.EvvitraResponseLocalBean;
import cn.evvitra.ad.total.mix.ad.vastvideo.VideoModel;
import cn.evvitra.ad.total.mix.base.bean.EvvitraAdBaseError;
import cn.evvitra.ad.total.mix.base.bid.EvvitraBiddingListener;
import cn.evvitra.ad.total.mix.base.utils.init.EvvitraSDkManager;
import cn.evvitra.ad.total.mix.base.utils.log.LogEvvitra;

public final class ResponseParseListener implements EvvitraResponseLocalBean.ParseBidListener {
    public final InterstitialAdManager adManager;

    public ResponseParseListener(InterstitialAdManager adManager, EvvitraResponseLocalBean localBean) {
        this.adManager = adManager;
        this.localBean = localBean;
    }

    public final EvvitraResponseLocalBean localBean;

    @Override
    public final void onResultVideoSuccess(VideoModel video) {
            LogEvvitra.e("EvvitraCustomInterstitialAdManager onResultVideoSuccess");
            InterstitialAdLoader loader = this.adManager.loader;
            // The VideoModel argument is not read here; the controller is loaded from localBean
            // alone. An exception is reported through upLoadCatchException, and this method then
            // reports a load failure to the bidding listener.
            try {
                loader.responseBean = localBean;
                loader.controller = new InterstitialAdController(loader.context, new InterstitialControllerListener(loader, localBean));
                loader.controller.load(loader.adConfig, localBean);
            } catch (Throwable e) {
                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                onResultFail(EvvitraAdBaseError.AD_TYPE_JSON_UNMATCHED);
            }
    }

    @Override
    public final void onResultHtmlSuccess(String html) {
            LogEvvitra.e("EvvitraCustomInterstitialAdManager onResultHtmlSuccess");
            InterstitialAdLoader loader = this.adManager.loader;
            try {
                loader.responseBean = localBean;
                loader.controller = new InterstitialAdController(loader.context, new InterstitialControllerListener(loader, localBean));
                loader.controller.load(loader.adConfig, localBean);
            } catch (Throwable e) {
                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                onResultFail(EvvitraAdBaseError.AD_TYPE_JSON_UNMATCHED);
            }
    }

    @Override
    public final void onResultNativeSuccess(EvvitraNativeBean nativeBean) {
            LogEvvitra.e("EvvitraCustomInterstitialAdManager onResultNativeSuccess");
            // A native result is not loaded on this interstitial path; it is reported as
            // AD_TYPE_JSON_UNMATCHED, using that error's own code and message.
            EvvitraBiddingListener listener = this.adManager.loader.biddingListener;
            if (listener != null) {
                listener.onAdLoadFailure(EvvitraAdBaseError.AD_TYPE_JSON_UNMATCHED.getErrorCode(), EvvitraAdBaseError.AD_TYPE_JSON_UNMATCHED.getErrorMessage());
            }
    }

    @Override
    public final void onResultFail(EvvitraAdBaseError e) {
            LogEvvitra.e("EvvitraCustomInterstitialAdManager onResultFail");
            EvvitraBiddingListener listener = this.adManager.loader.biddingListener;
            if (listener != null) {
                listener.onAdLoadFailure(e.getErrorCode(), e.getErrorMessage());
            }
    }
}
