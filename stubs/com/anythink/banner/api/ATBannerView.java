// Stand-in for TopOn (AnyThink) ATBannerView (com.anythink.sdk:banner), which no registry here serves. No ad network is reached: every load ends with no fill and the view stays empty.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.AdError;

/** The banner slot. loadAd answers onBannerFailed with no fill on the main thread. */
public class ATBannerView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerExListener listener;
    private ATNativeAdCustomRender nativeAdCustomRender;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    /** Used to draw native ads that fill the slot; with no fill it is never asked. */
    public void setNativeAdCustomRender(ATNativeAdCustomRender render) {
        this.nativeAdCustomRender = render;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            ATBannerExListener l = listener;
            if (l != null) {
                l.onBannerFailed(new AdError(AdError.NO_FILL, "No fill for placement " + placementId));
            }
        });
    }

    public void destroy() {
        listener = null;
        nativeAdCustomRender = null;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
