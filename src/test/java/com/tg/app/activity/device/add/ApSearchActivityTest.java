/*
 * Builds the car camera's hotspot search with a device item and the local-connect flag, presses
 * back, and destroys the activity. It then runs the looper past the search time to check that no
 * further screen is started. No server is started, so the application context, the application
 * base and the module router are set up by hand before the activity is built.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.app.R;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** The car camera's hotspot search: on 2.4 GHz a UDP search runs for five seconds before the camera view opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApSearchActivityTest {

    @Test
    public void leavingDuringTheSearchOpensNoCameraView() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // 2437 MHz is a 2.4 GHz channel, the case in which the timed UDP search runs.
        shadowOf(info).setFrequency(2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        DeviceItem car = new DeviceItem();
        car.uuid = "CAR000000001";
        ActivityController<ApSearchActivity> controller = Robolectric.buildActivity(ApSearchActivity.class, new Intent(app, ApSearchActivity.class)
                .putExtra("ext_device_info", car).putExtra(ApSearchActivity.DRIVE_LOCAL_CONNECT, true)).setup();
        ApSearchActivity search = controller.get();

        // back while no device has answered yet; the search's five seconds then run out
        search.findViewById(R.id.back_toolbar).performClick();
        // Destroyed before the timer runs out, so any screen the search would open afterwards has
        // a finished activity to come from.
        controller.pause().stop().destroy();
        // Six seconds of looper time go one second past the five-second search, so anything that
        // timer would start has had its chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
