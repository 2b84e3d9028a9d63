package cn.evvitra.ad.total.mix.base.adapter;

import android.view.View;

import java.util.List;

/**
 * Network-side hooks that EvvitraNativeAdvert delegates to: view registration, bid win or loss with
 * the winning price, and release.
 */
public interface EvvitraNativeAdMaterialListener {
    void registerNativeView(List<View> clickableViews, EvvitraNativeADEventListener evvitraNativeADEventListener) ;
    void notifyWinPriceSuccess();
    void notifyWinPriceFailure(double mLoss);
    void destroy();
}
