/*
 * A Robolectric test that walks the add-device flow screen by screen after logging in to a local
 * CloudServer. Each screen is built from the intent the previous tap started. The chain runs from
 * the add-device home, to the Wi-Fi choice, to the Wi-Fi device ways, and then to the add hub with
 * the QR type. In the hub, the next button must bring QRCodeAddFragment into the container. The
 * tap helper clicks, idles and returns the next recorded intent, so each step consumes exactly one
 * started activity.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.helper.ActivityHelper;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 19: from the add-device home the user picks a Wi-Fi camera added by QR code and reaches the QR step of the add screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddChooseActivityTest {
    private CloudServer server;

    @After
    public void tearDown() {
        // The server is assigned inside the test. If startAndLogin throws, it stays null and there
        // is nothing to stop.
        if (server != null) server.stop();
    }

    /**
     * Clicks the view, idles the main looper so posted work runs, and returns the next intent the
     * activity started, or null if none was started.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void wifiCameraByQrCodeReachesTheWifiForm() throws Exception {
        server = HomeTestSupport.startAndLogin("addhome@example.com");
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.gotoAddDeviceHomePage(app);
        // The helper starts the screen from the application context, so the intent is recorded on
        // the application's shadow and not on an activity's.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(AddChooseActivity.class.getName(), home.getComponent().getClassName());

        // Built from the recorded intent so any extras it carries reach the screen. visible()
        // attaches the window, which the visibility check below needs.
        Activity choose = Robolectric.buildActivity(AddChooseActivity.class, home).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getGlobalVisibleRect is true only when some part of the menu is on screen.
        assertTrue(choose.findViewById(R.id.feedMenu).getGlobalVisibleRect(new Rect()));
        Intent wifiChoose = tap(choose, R.id.rel_add_wifi);
        Activity wifi = Robolectric.buildActivity(AddWifiChooseActivity.class, wifiChoose).setup().get();
        // The same id rel_add_wifi is tapped again, this time on the Wi-Fi choice screen.
        Intent wifiDevice = tap(wifi, R.id.rel_add_wifi);
        Activity ways = Robolectric.buildActivity(AddWifiDeviceActivity.class, wifiDevice).setup().get();
        Intent hubIntent = tap(ways, R.id.qrcode_add_rel);
        // A missing extra reads as 0, so this also checks that the QR type was put on the hub's
        // intent.
        assertEquals(AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE, hubIntent.getIntExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE, 0));

        AddFragmentTabActivity hub = Robolectric.buildActivity(AddFragmentTabActivity.class, hubIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = hub.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container);
        assertTrue(step instanceof QRCodeAddFragment);
        // isVisible needs the fragment added, not hidden, and with its view attached.
        assertTrue(step.isVisible());
    }
}
