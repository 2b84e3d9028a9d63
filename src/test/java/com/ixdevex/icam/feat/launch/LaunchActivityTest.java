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
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
    }

    private Intent launch() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("the launcher moved on", next);
        assertTrue("the launcher closed", controller.get().isFinishing());
        return next;
    }

    @Test
    public void newUserLandsOnLogin() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("wifi_uuid"));
    }

    @Test
    public void loggedInUserLandsOnDeviceList() {
        PreferenceUtil.setInt(app, "pre_user_id", 7);
        Intent next = launch();
        assertEquals("com.tg.app.activity.device.DeviceListActivity", next.getComponent().getClassName());
    }
}
