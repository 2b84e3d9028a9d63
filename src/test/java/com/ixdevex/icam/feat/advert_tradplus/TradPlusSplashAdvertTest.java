/*
 * Drives the TradPlus splash advert in a bare Robolectric activity, giving it an empty ad id and
 * an empty container. The test reads the outcome from the order of callback tags collected by
 * Events. It idles the main looper after each load so that callbacks posted there have run before
 * anything is asserted. It also checks that a closed advert can be loaded again and reports a
 * second failure.
 */
package com.ixdevex.icam.feat.advert_tradplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback;
import com.tradplus.ads.base.bean.TPAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The cold-start splash ad on TradPlus: a load without fill ends in a failure the launch screen acts on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradPlusSplashAdvertTest {

    /**
     * Records each callback as a short tag in call order, so one list comparison checks both which
     * events came and how many. isLoadAdTimeOut answers false, so the advert is never told that
     * its load has timed out.
     */
    static class Events implements TGSplashAdvertEventCallback {
        final List<String> seen = new ArrayList<>();

        @Override public void onAdEmpty() { seen.add("empty"); }
        @Override public void onCountDownFinish() { seen.add("countdown"); }
        @Override public void onSkipClicked() { seen.add("skip"); }
        @Override public boolean isLoadAdTimeOut() { return false; }
        @Override public void onAdLoaded(Boolean preLoad) { seen.add("loaded"); }
        /**
         * The error code is part of the tag, so an assertion can tell which failure was reported.
         */
        @Override public void onAdLoadFail(String code, String msg) { seen.add("fail:" + code); }
        @Override public void onAdShown(AdInfo adInfo) { seen.add("shown"); }
        @Override public void onAdClicked() { seen.add("clicked"); }
        @Override public void onAdClosed(String msg) { seen.add("closed"); }
    }

    @Test
    public void loadWithoutFillReportsTheFailureAndNothingIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The empty id string is the case the first assertion relies on: the advert replaces it
        // with the splash id from TradPlusConfig.
        TradPlusSplashAdvert advert = new TradPlusSplashAdvert(activity, container, true, "", 0);
        Events events = new Events();
        advert.setCallBack(events);

        advert.loadAdvert(1080, 1920, activity, container, 3000);
        // Runs the callbacks posted to the main looper; without this, seen could still be empty
        // when it is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The cold id is filled in for an empty one, and the no-fill code reaches the callback once.
        assertEquals(new TradPlusConfig().getSplashId(), advert.getAdId());
        // Comparing the whole list proves the failure arrived exactly once, with no "loaded" or
        // "shown" before it.
        assertEquals(List.of("fail:" + TPAdError.NETWORK_NO_FILL), events.seen);
        assertFalse(advert.isAdReady());
        // No child in the container means no ad view was attached.
        assertEquals(0, container.getChildCount());

        // After closing, a new load starts over and fails the same way.
        advert.closeAdvert();
        advert.loadAdvert(1080, 1920, activity, container, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries, the second a failure, show that closeAdvert added no tag of its own (an
        // onAdClosed call would have added "closed") and that the second load reported exactly
        // once.
        assertEquals(2, events.seen.size());
        assertTrue(events.seen.get(1).startsWith("fail:"));
    }
}
