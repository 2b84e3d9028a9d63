// Stand-in for TopOn (AnyThink) ATInterstitial (com.anythink.sdk:interstitial), which no registry here serves. No ad network is reached: every load ends with no fill.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/**
 * An interstitial placement. load answers onInterstitialAdLoadFail with no fill on the main
 * thread and is "loading" until then; no ad is ever ready, so show has nothing to show.
 */
public class ATInterstitial {

    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ATInterstitialListener listener;
    private boolean loading;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            ATInterstitialListener l = listener;
            if (l != null) {
                l.onInterstitialAdLoadFail(new AdError(AdError.NO_FILL, "No fill for placement " + placementId));
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }

    public boolean isAdReady() {
        return false;
    }

    public void show(Activity activity) {
    }
}
