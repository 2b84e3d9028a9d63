/*
 * Manages a single native ad built from an adm string, from parsing through display, measurement
 * and clicks. After data loads, setupAdSession builds an Open Measurement session on the main
 * thread. registerView validates the ad, then prepareView adds an optional privacy logo, wires the
 * first media view and registers click views and friendly obstructions. It also installs a
 * one-shot layout listener that either fires the impression at once or polls visibility every
 * second. The session fields, tpInnerMediaView and impressionView are shared across these paths,
 * and onDestroy sets destroyed, which stops further polling.
 */
package com.tp.adx.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.CreativeType;
import com.iab.omid.library.tradplus.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.iab.omid.library.tradplus.adsession.media.Position;
import com.iab.omid.library.tradplus.adsession.media.VastProperties;
import com.tp.ads.adx.utils.AdSessionUtil;
import com.tp.adx.R;
import com.tp.adx.open.TPAdOptions;
import com.tp.adx.open.TPInnerMediaView;
import com.tp.adx.open.TPInnerNativeAd;
import com.tp.adx.sdk.bean.TPNativeInfo;
import com.tp.adx.sdk.event.InnerSendEventMessage;
import com.tp.adx.sdk.tracking.InnerTrackNotification;
import com.tp.adx.sdk.tracking.InnerVastNotificationUtils;
import com.tp.adx.sdk.util.InnerLog;
import com.tp.adx.sdk.util.JumpUtils;
import com.tp.adx.sdk.util.ViewUtils;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.TPTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on state inherited from InnerParseManager (mNativeInfo, innerNativeAd, bidInfo,
 * payloadInfo, innerSendEventMessage, tpInnerMediaView) that is filled during parsing and loading.
 */
public class InnerNativeMgr extends InnerParseManager {

    /**
     * isViewVisible requires both sides strictly greater than these pixel values, so a view
     * exactly 100 px wide counts as not visible.
     */
    private static final int MIN_VIEW_WIDTH = 100;
    private static final int MIN_VIEW_HEIGHT = 100;
    /**
     * Assigned only when an impression fires, so clicks are ignored until then.
     */
    private ViewGroup impressionView;
    /**
     * Null until setupAdSession succeeds, and null again after onDestroy; every use is
     * null-checked so the ad still works without measurement.
     */
    private AdSession adSession;
    private AdEvents adEvents;
    /**
     * Created only for video creatives, so it stays null for display ads.
     */
    private MediaEvents mediaEvents;

    /**
     * Checked only when checkVisible is entered, so a check already posted still runs once, but
     * its recursive call then returns.
     */
    private boolean destroyed;
    /**
     * Counts passing visibility polls and is never reset, so passes do not have to be consecutive.
     */
    private int visibleCount;
    /**
     * Lets the layout listener reach the impression path only once for this manager, even if
     * registerView is called again.
     */
    private boolean showing = false;

    public InnerNativeMgr(String adUnitId, String adm) {
        super(adUnitId, adm);
    }

    @Override
    public boolean parseAdm() {
        if (!parseNativeInfo()) {
            return false;
        }
        return true;
    }

    @Override
    public void setAdOption(TPAdOptions adOption) {
        super.setAdOption(adOption);
        // Copied after the parent stores the options so that prepareView can hand the mute flag to
        // the media view; adOption must not be null.
        this.isMute = adOption.isMute();
    }

    /**
     * Displaying the native ad view by adding the view to the specified view group and
     * applying all special annotations to the view based on the native ad assets
     *
     * @param adLayout   is where the native ad view will be added
     * @param listPublic indicate the public view that can be clicked on and trigger jumps
     * @param isAdLogo   indicate if the adMark need to be shown
     */
    @Override
    public void registerView(ViewGroup adLayout, List<View> listPublic, TPInnerNativeAd nativeAd, boolean isAdLogo) {
        if (innerSendEventMessage == null) {
            innerSendEventMessage = new InnerSendEventMessage(GlobalTradPlus.getInstance().getContext(), adUnitId,
                    "", payloadInfo);
        }
        // The start event is sent before any check, so every early exit below closes it with
        // sendShowEndAd(14).
        innerSendEventMessage.sendShowAdStart();
        if (checkAdIsTimeOut(bidInfo)) {
            Log.v("InnerSDK", "adx native time out");
            innerSendEventMessage.sendShowEndAd(14);
            return;
        }

        if (adLayout == null) {
            Log.v("InnerSDK", "registerView adLayout is null");
            innerSendEventMessage.sendShowEndAd(14);
            return;
        }

        // Besides being valid, the ad must be the exact instance this manager created; an ad
        // belonging to another manager is rejected.
        if (!checkNativeAdValid(nativeAd) || nativeAd != innerNativeAd) {
            Log.v("InnerSDK", "nativeAd is not valid");
            innerSendEventMessage.sendShowEndAd(14);
            return;
        }

        if (mNativeInfo == null) {
            Log.v("InnerSDK", "native info has destroyed");
            innerSendEventMessage.sendShowEndAd(14);
            return;
        }

        prepareView(adLayout, listPublic, isAdLogo);
    }

    @Override
    public TPInnerNativeAd getNativeAd() {
        return innerNativeAd;
    }

    /**
     * Does no validation of its own and expects registerView to have checked the layout, the ad
     * and the native info first.
     */
    public void prepareView(ViewGroup adLayout, List<View> listPublic, boolean isAdLogo) {
        final Context context = adLayout.getContext();
        if (isAdLogo) {
            ImageView adLogoView = new ImageView(context);
            // The logo is added before children are collected, so it may also receive the shared
            // click listener; this tag lets that listener send it to the privacy page instead of
            // the click URL.
            adLogoView.setTag("tp_inner_privacy_tag");
            adLogoView.setImageResource(R.drawable.tp_inner_ad_privacy);
            ViewGroup.LayoutParams params = ViewUtils.generateLayoutParamsByViewGroup(adLayout, ViewUtils.dp2px(context, 15), ViewUtils.dp2px(context, 15), 2);
            adLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJumpAction(v.getContext(), JumpUtils.getJumpPrivacyUrl(v.getContext()), "", adUnitId);
                }
            });
            adLayout.addView(adLogoView, params);
        }

        try {
            //Add click event to layout
            final ArrayList<View> tempAllChild = new ArrayList<>();
            // Collects every descendant of the layout, including the logo just added.
            getAllChildByViewGroup(adLayout, tempAllChild);

            for (View child : tempAllChild) {
                if (child instanceof TPInnerMediaView) {
                    tpInnerMediaView = (TPInnerMediaView) child;
                    tpInnerMediaView.setMute(isMute);
                    tpInnerMediaView.setMediaEvent(adSession, mediaEvents);
                    // Only the first TPInnerMediaView is wired. If the session is not ready yet,
                    // setupAdSession passes it the media events later.
                    tpInnerMediaView.setVastVideoConfig(innerNativeAd, bidInfo.isOpenOMSdk());
                    tpInnerMediaView.setOnPlayerListener(onPlayerListener);
                    break;
                }
            }

            // Runs before click registration; an exception in either one skips the rest, but the
            // visibility listener below is still added.
            registerFriendlyViews(adLayout.getContext(), adLayout, tempAllChild);

            registerViewClick(tempAllChild, listPublic, onClickListener);

        } catch (Exception e) {
            Log.v("InnerSDK", "register view click exception:" + e);
        }
        addVisibilityListener(adLayout);
    }


    private void registerFriendlyViews(Context context, ViewGroup adLayout,
                                       ArrayList<View> tempAllChild) {
        // Does nothing without a session. Otherwise every collected descendant is declared a
        // friendly obstruction with purpose OTHER and no reason text.
        if (adSession != null) {
            adSession.registerAdView(adLayout);
            if (tempAllChild != null) {
                for (View view : tempAllChild) {
                    if (view != null) {
                        adSession.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, null);
                    }
                }
            }
        }
    }

    /**
     * Shared by all registered click views. It ignores the click unless an impression has fired
     * and the impression view still passes isViewVisible.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (impressionView == null) {
                return;
            }
            if (!isViewVisible(impressionView)) {
                return;
            }
            try {
                Object tag = v.getTag();
                if (tag instanceof String) {
                    if ("tp_inner_privacy_tag".equals(String.valueOf(tag))) {
                        onJumpAction(v.getContext(), JumpUtils.getJumpPrivacyUrl(v.getContext()), "", adUnitId);
                        return;
                    }
                }
                if (tpInnerMediaView != null) {
                    tpInnerMediaView.setClickEvent();
                }
                if (innerSendEventMessage != null) {
                    innerSendEventMessage.sendClickAdStart();
                }

                ArrayList<String> clickUrls = new ArrayList<>();
                // Only the first collected URL is opened. If there is none, the click start has
                // already been sent but no end event follows.
                getClickUrlByNativeInfo(mNativeInfo, clickUrls);
                if (clickUrls.size() == 0) {
                    return;
                }
                Log.v("InnerSDK", "onClick");
                InnerLog.v("InnerSDK", "onClick :" + clickUrls.get(0));
                // The result is true whenever the jump threw nothing, and it picks the end code 1
                // or 32 below.
                boolean isSuccess = onJumpAction(v.getContext(), clickUrls.get(0), innerSendEventMessage.getRequestId(), adUnitId);
                if (tpInnerAdListener != null) {
                    tpInnerAdListener.onAdClicked();
                }
                InnerVastNotificationUtils.getInstance().sendCompanionClickNotification(innerNativeAd.getVastVideoConfig());
                InnerTrackNotification.sendClickNotification(bidInfo, innerSendEventMessage, VastManager.getVastNetworkMediaUrl(innerNativeAd.getVastVideoConfig()));
                if (innerSendEventMessage != null) {
                    innerSendEventMessage.sendClickAdEnd(isSuccess ? 1 : 32);
                }
            } catch (Exception e) {
            }
        }
    };

    private boolean isViewVisible(View view) {
        // Are we visible?
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            InnerLog.v("InnerSDK", "view is not visible");
            return false;
        }
        // Is the view large enough and at least partially within the bounds of the screen?
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= MIN_VIEW_WIDTH || height <= MIN_VIEW_HEIGHT) {
            return false;
        }

        final Rect clipRect = new Rect();
        // This is true if any part of the view is on screen; the rectangle itself is not used.
        final boolean isVisible = view.getGlobalVisibleRect(clipRect);
        return isVisible;

    }

    private void addVisibilityListener(final ViewGroup adLayout) {
        final ViewTreeObserver viewTreeObserver = adLayout.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            // The view tree is in a transition state where the original android.view.ViewTreeObserver is no
            // longer alive and we cannot add a new listener.
            return;
        }

        // Add a callback so we can tell when the view is visible in this window
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first layout pass, so each registerView call
                // produces at most one impression decision.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                // The timeout is checked again at first layout, because time can pass between
                // registerView and the view being laid out.
                if (checkAdIsTimeOut(bidInfo)) {
                    Log.v("InnerSDK", "adx native time out");
                    pushErrorNotification("900");
                    return;
                }

                Log.i("InnerSDK", "mIsShowing = " + showing);
                if (showing) {
                    return;
                }
                showing = true;
                // With the default impression setting, the impression fires at first layout
                // without any visibility polling.
                if (InnerImpressionUtils.isDefaultImpressionSetting(payloadInfo)) {
                    impressionView = adLayout;
                    onImpression();
                } else {
                    checkVisible(adLayout);
                }
            }
        });
    }

    @Override
    protected void checkVisible(final ViewGroup adLayout) {
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TPNativeInfo.Asset.Img img = getImageAsset();
                // Because && binds tighter than ||, this reads as (visibility required and not
                // visible) or covered. The cover test gets 0x0 when there is no image asset.
                if (InnerImpressionUtils.needViewVisible(payloadInfo) && !isViewVisible(adLayout) ||
                        InnerImpressionUtils.isCover(adLayout, payloadInfo, img == null ? 0 : img.getW(), img == null ? 0 : img.getH())) {
                    //Need continue checking visible
                    checkVisible(adLayout);
                    return;
                }

                visibleCount++;

                if (visibleCount >= InnerImpressionUtils.getValidCount(payloadInfo)) {
                    impressionView = adLayout;
                    onImpression();
                } else {
                    //Need continue checking visible
                    checkVisible(adLayout);
                }
            }
        }, 1 * 1000);

    }

    @Override
    protected void onImpression() {
        // Both paths call this on the main thread, where runOnMainThread runs the OM impression
        // at once, before the tracking below.
        TPTaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adEvents != null) {
                    adEvents.impressionOccurred();
                }
            }
        });
        // This expects innerSendEventMessage to exist, which registerView ensures before
        // prepareView runs.
        innerSendEventMessage.sendShowEndAd(1);
        InnerVastNotificationUtils.getInstance().sendCompanionImpNotification(innerNativeAd.getVastVideoConfig());
        InnerTrackNotification.sendImpressionNotification(bidInfo, innerSendEventMessage, VastManager.getVastNetworkMediaUrl(innerNativeAd.getVastVideoConfig()));
        Log.i("InnerSDK", "onShown");
        if (tpInnerAdListener != null) {
            tpInnerAdListener.onAdImpression();
        }
    }

    @Override
    protected boolean onJumpAction(final Context context, final String jumUrl, String requestId, String pId) {
        boolean successJumpPage;
        try {
            if (jumUrl.startsWith("market:")) {
                openMarket(context, jumUrl);
            } else if (jumUrl.startsWith("http")) {
                startHtmlActivity(context, jumUrl, requestId, pId);
            } else {
                openDeepLink(context, jumUrl);
            }
            successJumpPage = true;
        } catch (Throwable e) {
            InnerLog.v("InnerSDK", "onJumpAction:" + e.getMessage());
            successJumpPage = false;
        }
        return successJumpPage;
    }

    public void onPause() {
        if (tpInnerMediaView != null) {
            tpInnerMediaView.pause();
        }
        // The pause notification is sent even when there is no media view, based only on the ad's
        // VAST config.
        InnerVastNotificationUtils.getInstance().sendPauseNotification(innerNativeAd.getVastVideoConfig());
    }

    public void onResume() {
        // Playback only restarts when it is not already running, so resuming twice does not
        // restart the video.
        if (tpInnerMediaView != null && !tpInnerMediaView.isPlaying()) {
            tpInnerMediaView.start();
        }
        InnerVastNotificationUtils.getInstance().sendResumeNotification(innerNativeAd.getVastVideoConfig());

    }

    public void onDestroy() {
        if (adSession != null) {
            // The session is finished and then cleared, so a second onDestroy call does not finish
            // it again.
            adSession.finish();
            adSession = null;
        }
        adEvents = null;
        if (tpInnerMediaView != null) {
            tpInnerMediaView.setDestoryMediaEvent();
        }
        destroyed = true;
    }

    @Override
    protected boolean needToGetBidCn() {
        return true;
    }

    /**
     * get default img
     */
    private TPNativeInfo.Asset.Img getImageAsset() {
        if (null == mNativeInfo) {
            return null;
        }
        ArrayList<TPNativeInfo.Asset> assets = mNativeInfo.getAssets();
        for (TPNativeInfo.Asset asset : assets) {
            if (201 == asset.getId() && null != asset.getImg()) {
                TPNativeInfo.Asset.Img img = asset.getImg();
                if (null == img) {
                    break;
                } else {
                    return img;
                }
            }
        }
        for (TPNativeInfo.Asset asset : assets) {
            if (203 == asset.getId() && null != asset.getImg()) {
                return asset.getImg();
            }
        }
        return null;
    }

    @Override
    protected void loadDataEnd() {
        // Both the plain and the VAST load paths end by building the measurement session.
        setupAdSession();
    }

    @Override
    protected void loadVastDataEnd() {
        setupAdSession();
    }

    private void setupAdSession() {
        TPTaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A present VAST config marks the creative as video, which selects the
                    // creative type, the media events and the form of the loaded event.
                    boolean isVideo = innerNativeAd.getVastVideoConfig() != null;
                    adSession = AdSessionUtil.getNativeAdSession(GlobalTradPlus.getInstance().getContext(),
                            null, isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY, bidInfo.isOpenOMSdk());
                    if (adSession != null) {
                        adEvents = AdEvents.createAdEvents(adSession);
                        if (isVideo) {
                            mediaEvents = MediaEvents.createMediaEvents(adSession);
                            if (tpInnerMediaView != null) {
                                tpInnerMediaView.setMediaEvent(adSession, mediaEvents);
                            }
                        }
                        // The session is started before the loaded event, as OM requires;
                        // impressionOccurred in onImpression also relies on a started session.
                        adSession.start();
                        if (adEvents != null) {
                            if (isVideo) {
                                VastProperties vastProperties = VastProperties.
                                        createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
                                adEvents.loaded(vastProperties);
                            } else {
                                adEvents.loaded();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure leaves the session fields as they were, so the ad keeps working
                    // without measurement.
                    Log.d("InnerSDK", "setupAdSession failed", e);
                }
            }
        });
    }
}
