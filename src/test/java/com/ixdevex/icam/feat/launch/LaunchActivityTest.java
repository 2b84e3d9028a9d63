/*
 * Each test starts LaunchActivity under Robolectric and reads the first screen it opens. The only
 * differences between tests are what is stored before launch: nothing, a switched-on splash
 * placement together with the cold-open switch, or a stored user id. setUp rebuilds the shared
 * state for every test: the global application, MMKV storage, the application base and a router
 * holding an AppModule. launch() already asserts that the launcher moved on and finished, so each
 * test checks only the target screen and its extras.
 */
package com.ixdevex.icam.feat.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.login.activity.LoginActivity;
import com.tencent.mmkv.MMKV;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Where the launcher sends the user: login without a stored account, the device list with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Runs before every test on a fresh Robolectric application. MMKV is initialised before
        // any activity runs, so preference reads made during launch have storage to read from.
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        MMKV.initialize(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
    }

    private Intent launch() {
        // setup() drives create, start and resume. Idling the main looper then runs any navigation
        // the launcher posted, so the check below does not miss it.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each test sees it only once.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("the launcher moved on", next);
        assertTrue("the launcher closed", controller.get().isFinishing());
        return next;
    }

    @Test
    public void newUserLandsOnLogin() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getStringExtra returns null for a missing extra, so the empty string shows that the
        // launcher does put wifi_uuid for a new user.
        assertEquals("", next.getStringExtra("wifi_uuid"));
    }

    @Test
    public void splashAdWithoutFillGoesOnToLogin() {
        // the splash slot switched on (local ad config) and the cold-start test switch set: the
        // TradPlus splash loads, finds no fill, and the launcher goes on
        AdGlobalConfig.localConfigDebug(true, "{\"global_ad_switch\":1,\"list\":[{\"name\":\"tradplus\",\"list\":"
                + "[{\"ad_id\":\"YOUR_SPLASH_PLACEMENT_ID\",\"third_id\":\"tp-splash\",\"ad_type\":\"splash\",\"switch\":1,\"load_timeout_ms\":3000}]}]}");
        // The ad manager loads the local config and caches it before launch, so the launcher finds
        // the splash placement already switched on.
        AdvertManager.INSTANCE.loadConfig(app);
        AdvertManager.INSTANCE.cacheAdConfig();
        PreferenceUtil.setBoolean(app, "com.tg.app.SP_PRE_AD_ENABLE_cold_open", true);
        try {
            // Guards the precondition: if the placement were off, reaching login would not show
            // that a splash with no fill lets the launcher go on.
            assertTrue(AdGlobalConfig.getInstance().isAdSwitch("YOUR_SPLASH_PLACEMENT_ID"));
            Intent next = launch();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Switches the local ad config back off so that tests run later in the same process do
            // not launch with a splash slot.
            AdGlobalConfig.localConfigDebug(false, "");
        }
    }

    @Test
    public void loggedInUserLandsOnDeviceList() {
        // With no other change from the new-user test, a stored pre_user_id alone moves the target
        // from login to the device list.
        PreferenceUtil.setInt(app, "pre_user_id", 7);
        Intent next = launch();
        assertEquals("com.tg.app.activity.device.DeviceListActivity", next.getComponent().getClassName());
    }
}
