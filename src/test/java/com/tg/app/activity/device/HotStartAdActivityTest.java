package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrator.icam365.StartedApplication;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.account.ToolBoxActivity;
import com.tg.app.helper.AdHelper;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.app.AppLifecycleCallbacks;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.icam.core.feat.advert.TGAdBean;
import com.tg.icam.core.feat.advert.TGAdvertConfig;
import com.tg.stub.cloud.LaunchEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The hot-start ad: the program coming back to the foreground shows it when the server's ad config has the slot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class HotStartAdActivityTest {

    @Before
    public void setUp() throws Exception {
        // screens that earlier tests in this Robolectric sandbox left started still count as visible
        java.lang.reflect.Field visible = AppLifecycleCallbacks.class.getDeclaredField("activityNumber");
        visible.setAccessible(true);
        visible.setInt(null, 0);
    }

    @After
    public void tearDown() {
        AdGlobalConfig.localConfigDebug(false, "");
    }

    @Test
    public void returningToTheForegroundShowsTheHotStartAd() throws Exception {
        // the start's own ad config (no slot) lands first, so that it cannot replace the one asked below
        HomeTestSupport.waitFor(() -> TGAdvertConfig.getAdObject(RuntimeEnvironment.getApplication(), "iCam365_app_ad_config", TGAdBean.class) != null);
        AdGlobalConfig.localConfigDebug(true, "{\"global_ad_switch\":1,\"list\":[{\"name\":\"tradplus\",\"list\":"
                + "[{\"ad_id\":\"b65d4c4d63f145\",\"third_id\":\"tp-hot\",\"ad_type\":\"splash\",\"switch\":1,\"load_timeout_ms\":3000}]}]}");
        // the platforms' config and the ad manager's switches are held for the whole process: apply them now
        AdGlobalConfig.getInstance().loadConfig(RuntimeEnvironment.getApplication(), null);
        AdvertManager.INSTANCE.cacheAdConfig();
        ActivityController<ToolBoxActivity> screen = Robolectric.buildActivity(ToolBoxActivity.class).setup();
        screen.pause().stop();
        // without the slot in the server's config the app comes back with no ad
        screen.restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        screen.pause().stop();
        LaunchEndpoints.config(StartedApplication.server).slots.add("hot_open_screen");
        AdHelper.getInstance().appAdConfig();
        HomeTestSupport.waitFor(() -> AdHelper.getInstance().canShowHotStartAd(screen.get()));
        assertTrue("slot not applied (platform switch " + AdGlobalConfig.getInstance().isAdSwitch("b65d4c4d63f145") + "), server saw " + StartedApplication.server.requests(), AdHelper.getInstance().canShowHotStartAd(screen.get()));
        screen.restart().resume();
        Intent ad = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("no ad over " + TGApplicationBase.getInstance().getCurrentActivity(), ad);
        assertEquals(HotStartAdActivity.class.getName(), ad.getComponent().getClassName());
    }
}
