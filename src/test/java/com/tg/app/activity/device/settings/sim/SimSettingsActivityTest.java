/*
 * Tests the SIM settings screen of a 4G device under Robolectric, backed by the stub cloud server
 * and the simulated device. The device is bound to the logged-in account, and the screen is
 * reached through the settings hub. Picking the external card must switch the simulated device,
 * show a completion toast and the new card's details, and report the change to the cloud. Waits
 * move the main looper's clock forward so the screen's long timed wait passes quickly. A final
 * reopening checks that the external card is shown as selected.
 */
package com.tg.app.activity.device.settings.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Job 47, SIM: the hub of a 4G device opens its SIM cards; picking the external card switches the device to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class SimSettingsActivityTest {
    private static final String ACCOUNT = "sim-settings@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin(ACCOUNT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the settings hub for the device, taps its SIM service row and builds the SIM screen
     * from the intent that the tap started; the same helper reopens the screen later.
     */
    private static SimSettingsActivity openFromHub(DeviceItem item) {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class).putExtra("ext_device_info", item);
        DeviceSettingsActivity hub = Robolectric.buildActivity(DeviceSettingsActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.rl_settings_sim_service).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(SimSettingsActivity.class, next).setup().get();
    }

    // The view model waits 40 s for the device to change cards: the main looper's clock is moved on.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass moves the main looper's clock 500 ms ahead, so a 40 s wait inside the screen
        // is over after 80 passes; the 20 s limit counts real time and ends the loop even if the
        // condition never holds.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
    }

    private static String text(SimSettingsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickingTheExternalCardSwitchesTheDevice() throws Exception {
        // A random uuid keeps this device apart from devices bound in other runs.
        String uuid = "SIM4G-" + UUID.randomUUID();
        Map<String, Object> bound = server.state().bind(server.state().user(ACCOUNT), uuid, "Gate", "sim");
        DeviceItem item = new DeviceItem();
        item.id = ((Number) bound.get("id")).longValue();
        item.uuid = uuid;
        item.name = "Gate";
        item.device_type = "sim";

        SimSettingsActivity screen = openFromHub(item);
        // The internal card's details arrive asynchronously, so the test waits for them before
        // checking the iccid and the selected radio button.
        waitFor(() -> text(screen, R.id.sim_internal_info).contains("CMCC"));
        assertTrue(text(screen, R.id.sim_internal_info).contains(SimulatedDevice.SIM_ICCID));
        assertTrue(((RadioButton) screen.findViewById(R.id.sim_internal)).isChecked());

        screen.findViewById(R.id.sim_external).performClick();
        waitFor(() -> text(screen, R.id.sim_external_info).contains("CUCC"));
        // simCard is 1 on the simulated device once it has moved to the external card.
        assertEquals(1, SimulatedDevice.shared().device(uuid).simCard);
        assertEquals(screen.getString(R.string.text_sim_switch_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(text(screen, R.id.sim_external_info).contains(SimulatedDevice.SIM_ICCID_EXTERNAL));
        // the switch is reported to the cloud
        waitFor(() -> SimulatedDevice.SIM_ICCID_EXTERNAL.equals(bound.get("iccid")));
        Map<String, Object> report = ((List<Map<String, Object>>) server.state().settings(uuid).get("sim_switches")).get(0);
        assertEquals(SimulatedDevice.SIM_ICCID, report.get("old_iccid"));

        // opened again, the screen shows the external card in use
        SimSettingsActivity again = openFromHub(item);
        // The new screen reads the card in use again, so the external radio is checked without any
        // tap.
        waitFor(() -> text(again, R.id.sim_external_info).contains("CUCC"));
        assertTrue(((RadioButton) again.findViewById(R.id.sim_external)).isChecked());
    }
}
