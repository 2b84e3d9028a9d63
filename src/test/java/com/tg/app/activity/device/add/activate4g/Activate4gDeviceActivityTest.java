/*
 * Walks the 4G add flow end to end against a CloudServer. A scan result ending in "&4g" is handed
 * to the scan fragment, and the activation activity is built from the intent the scan screen
 * starts. The naming screen is then built from the intent activation starts, and the device list
 * from the intent naming starts. Each screen exists only through its predecessor's started intent,
 * so the steps must run in this order. The server's per-uuid settings are seeded first, and its
 * stored binding is later compared with the naming intent's extras.
 */
package com.tg.app.activity.device.add.activate4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirolin.module.qrcode.scan.QrcodeScanFragment;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.Buy4GServiceReminderActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.ApSetNameActivity;
import com.tg.app.activity.device.add.DeviceProgressFragment;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;

/** Job 24: the scanned code of a 4G camera leads to the activation wait, which binds the camera once its SIM is online, then naming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class Activate4gDeviceActivityTest {
    private CloudServer server;

    @After
    public void tearDown() {
        // server stays null when startAndLogin throws before it is assigned, hence the check.
        if (server != null) server.stop();
    }

    @Test
    public void scanned4gCameraIsActivatedAndNamingOpens() throws Exception {
        String account = "act4g-" + UUID.randomUUID() + "@example.com";
        // Twelve upper-case hex characters from a random UUID with its dashes removed, e.g.
        // "3F2A9C01B7D4", so each run binds a camera no earlier run has used.
        String uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        server = HomeTestSupport.startAndLogin(account);
        // Seeded before the scan: the camera reports itself as kind "sim" and as online. The kind
        // is read back from the bound record further down.
        server.state().settings(uuid).put("device_type", "sim");
        server.state().settings(uuid).put("is_online", 1);
        // Granted before the scan screen is set up, so the screen is created with the camera
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The fragment is found by its tag and handed the text uuid + "&4g", e.g.
        // "3F2A9C01B7D4&4g", as a successful scan.
        ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQrcodeActivity.class)).setup().get();
        ((QrcodeScanFragment) scan.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment")).onScanQRCodeSuccess(uuid + "&4g");
        // Runs the fragment transaction and the activity start posted by the scan result before
        // either is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof DeviceProgressFragment);
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent wait = shadowOf(scan).getNextStartedActivity();
        assertEquals(Activate4gDeviceActivity.class.getName(), wait.getComponent().getClassName());

        Activate4gDeviceActivity activate = Robolectric.buildActivity(Activate4gDeviceActivity.class, wait).setup().get();
        Intent naming = null;
        // Polls for up to 20 s of real time. Each turn moves the main looper's clock 200 ms and
        // sleeps 20 ms, and the loop stops at the first started intent. If none comes, naming
        // stays null and the getComponent call below fails.
        for (long end = System.currentTimeMillis() + 20_000; naming == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            naming = shadowOf(activate).getNextStartedActivity();
        }
        assertEquals(ApSetNameActivity.class.getName(), naming.getComponent().getClassName());
        Map<String, Object> bound = server.state().deviceByUuid(uuid);
        assertEquals(server.state().user(account).id, ((Number) bound.get("user_id")).longValue());
        // device_id falls back to -1 when the extra is absent, which cannot match a stored record
        // id.
        assertEquals(((Number) bound.get("id")).longValue(), naming.getLongExtra("device_id", -1));
        assertEquals(uuid, naming.getStringExtra("device_uuid"));

        // kept as the SIM camera it reports itself to be, with no plan: named, the list reminds of the data plan
        assertEquals("sim", bound.get("device_type"));
        ApSetNameActivity name = Robolectric.buildActivity(ApSetNameActivity.class, naming).setup().get();
        ((EditText) name.findViewById(R.id.device_ap_add_set_device_name)).setText("Barn");
        name.findViewById(R.id.btn_add_finish).performClick();
        Intent[] list = {null};
        HomeTestSupport.waitFor(() -> (list[0] = shadowOf(name).getNextStartedActivity()) != null);
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list[0]).setup().get();
        // The reminder must be the first activity the device list starts once it is set up.
        assertEquals(Buy4GServiceReminderActivity.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
    }
}
