package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.activity.WebActivity;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTrialTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        com.tencent.mmkv.MMKV.initialize(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        server.state().register("ann@example.com", "secret123");
        HttpConfigurations.getInstance().setUserToken(server.state().login("ann@example.com", "secret123"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void screensOpen() throws Exception {
        for (Class<? extends Activity> c : java.util.Arrays.asList(AboutActivity.class, AccountSettingsActivity.class, AccountAndSafeActivity.class, ToolBoxActivity.class)) {
            Robolectric.buildActivity(c).setup().get();
        }
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.agreementtv).performClick();
        Intent next = null;
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && (next = shadowOf(privacy).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_weburl").endsWith("/webview/docs/user-agreement"));
        Robolectric.buildActivity(WebActivity.class, next).setup().get();
    }
}
