/*
 * Starts from LocalDeviceListActivtiy, whose add button must start AddFragmentTabActivity with add
 * type 4. Past the first step, joining the camera's hotspot is simulated by giving the shadow
 * WifiManager a connection whose SSID is the AP prefix plus a random suffix. A pause and resume
 * then returns to the screen. The flow must reach SetDeviceNameFragment. Submitting a name must
 * start the local list again, and that list shows the name in its first row.
 */
package com.tg.app.activity.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.activity.device.add.SetDeviceNameFragment;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Job 15: from the local device list the user adds the camera whose hotspot the phone is on; it is kept on the phone and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDeviceListFragmentTest {
    private CloudServer server;

    @After
    public void tearDown() {
        // CameraHub is a singleton, so cameras added here are removed before the next test.
        CameraHub.getInstance().removeAll();
        if (server != null) server.stop();
    }

    /**
     * Collects, depth first in child order, the text of every TextView under view, which includes
     * subclasses such as buttons and edit fields.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** Waits in real time while the phone's clock moves on (the search waits 2 s for answers before it connects). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 15 s real. Each turn moves the looper clock 200 ms, so the 2 s search wait passes
        // after about 10 turns, some 200 ms of real sleep.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void cameraFoundOnItsHotspotIsListedLocally() throws Exception {
        server = HomeTestSupport.startAndLogin("local-" + UUID.randomUUID() + "@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // e.g. the prefix followed by "9c3f12ab", a hotspot name new on every run.
        String hotspot = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + UUID.randomUUID().toString().substring(0, 8);
        // Uses the hotspot's last four characters, e.g. "Shed 12ab", so a name found in the list
        // belongs to this run.
        String name = "Shed " + hotspot.substring(hotspot.length() - 4);

        LocalDeviceListActivtiy list = Robolectric.buildActivity(LocalDeviceListActivtiy.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.btn_device_list_item_add_list).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        // 0 is the fallback when the extra is missing, so the check also proves the extra was
        // sent.
        assertEquals(4, add.getIntExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE, 0));

        ActivityController<AddFragmentTabActivity> hubController = Robolectric.buildActivity(AddFragmentTabActivity.class, add).setup();
        AddFragmentTabActivity hub = hubController.get();
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The user joins the camera's hotspot in the system settings and comes back.
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID(hotspot);
        shadowOf(onHotspot).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(onHotspot);
        // Pausing and resuming sends the screen through onResume again, now with the new
        // connection info.
        hubController.pause().resume();

        Fragment[] step = {null};
        // The array keeps the last fragment seen, so the assertion after the wait checks the same
        // value.
        waitFor(() -> (step[0] = hub.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container)) instanceof SetDeviceNameFragment);
        assertTrue(step[0] instanceof SetDeviceNameFragment);
        ((EditText) hub.findViewById(R.id.edt_set_device_name)).setText(name);
        hub.findViewById(R.id.btn_set_device_name_submit).performClick();
        Intent[] back = {null};
        waitFor(() -> (back[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertNotNull(back[0]);
        assertEquals(LocalDeviceListActivtiy.class.getName(), back[0].getComponent().getClassName());

        // visible() attaches the window so rows are laid out and the on-screen check below has
        // real bounds to test.
        LocalDeviceListActivtiy shown = Robolectric.buildActivity(LocalDeviceListActivtiy.class, back[0]).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup recycle = shown.findViewById(R.id.recycle);
        List<String> seen = new ArrayList<>();
        texts(recycle, seen);
        // The failure message lists every text found in the list.
        assertTrue(seen.toString(), seen.contains(name));
        // the row's name has its room on the row (the hidden more button leaves the settings icon at the end)
        assertTrue(HomeTestSupport.onScreen(recycle.getChildAt(0).findViewById(R.id.devicenametv)));
    }
}
