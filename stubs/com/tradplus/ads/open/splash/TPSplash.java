// Stand-in for TradPlus' TPSplash (com.tradplus.ads), which no registry here serves. No ad network is reached: every load ends with no fill.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

/**
 * A splash ad unit. loadAd answers on the main thread: the layer listener hears the load start and
 * end with nothing loaded, and the ad listener gets onAdLoadFailed with NETWORK_NO_FILL. No ad is
 * ever ready, so showAd has nothing to show.
 */
public class TPSplash {

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SplashAdListener adListener;
    private LoadAdEveryLayerListener allAdLoadListener;
    private boolean destroyed;

    public TPSplash(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.adListener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        this.allAdLoadListener = listener;
    }

    public void loadAd(ViewGroup adContainer) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            LoadAdEveryLayerListener layers = allAdLoadListener;
            if (layers != null) {
                layers.onAdStartLoad(adUnitId);
                layers.onAdAllLoaded(false);
            }
            SplashAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoadFailed(new TPAdError(TPAdError.NETWORK_NO_FILL, "No Fill"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is added to the container. */
    public void showAd(ViewGroup adContainer) {
    }

    public void onDestroy() {
        destroyed = true;
        adListener = null;
        allAdLoadListener = null;
    }
}
