/*
 * Checks the reading companion's eye-protection light and sitting reminder against the simulated
 * device, with a local CloudServer started before each test. The light test seeds the device
 * setting, opens EyeshieldActivity through its own start helper, then clicks the switch and reads
 * the stored value back. The sitting tests build EnterSitSettingViewModel over a device repository
 * and a network repository, with a user logged in and the lamp bound on the server. They send view
 * intents and check both the device's stored value and the view state.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Switch;

import androidx.lifecycle.SavedStateHandle;

import com.blankj.utilcode.util.Utils;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkEyeShieldConfig;
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitNetWorkRepository;
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitRepositroy;
import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewIntent;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingViewModel;
import com.ixdevex.icam.feat.device_setting.reader_companion.eyeshield.EyeshieldActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.FrameIO;
import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Job 33, the reading companion: its eye-protection light and its sitting reminder against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderCompanionTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server state.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The token is cleared after each test, so no later test starts out logged in.
        HttpConfigurations.getInstance().setUserToken(null);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each time, which is about
     * 10 seconds. It never fails by itself, so the assertion after each wait decides the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DeviceItem device(String uuid) {
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        return item;
    }

    @Test
    public void eyeShieldShowsTheLightAndTurnsItOff() throws Exception {
        // A random uuid gives this test a device state of its own in the shared simulator.
        String uuid = "SIM-READER-" + UUID.randomUUID();
        SimulatedDevice.DeviceState lamp = SimulatedDevice.shared().device(uuid);
        // The setting is seeded with a config of 1 before the screen opens, so the switch must
        // come up checked from the device's answer.
        lamp.settings.put(EyeshieldActivity.SET_EYESHIELD_CMD, new NetworkEyeShieldConfig(1).toByteArray());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity calls the start helper, and the intent it recorded builds the real
        // screen, so the extras are exactly those that start() puts in.
        EyeshieldActivity.start(from, device(uuid));
        EyeshieldActivity screen = Robolectric.buildActivity(EyeshieldActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Switch light = screen.findViewById(R.id.syeshield_switch);
        await(light::isChecked);
        assertTrue(light.isChecked());

        light.performClick();
        // The stored bytes are read as an int at offset 0, and turning the light off must bring
        // that value to 0.
        await(() -> FrameIO.readInt(lamp.setting(EyeshieldActivity.SET_EYESHIELD_CMD), 0) == 0);
        assertEquals(0, FrameIO.readInt(lamp.setting(EyeshieldActivity.SET_EYESHIELD_CMD), 0));
    }

    private static EnterSitSettingViewModel openSitting(DeviceItem item) {
        return new EnterSitSettingViewModel(new SavedStateHandle(Collections.singletonMap("arg_device_item", item)),
                new EnterSitRepositroy(new DeviceClient()), new EnterSitNetWorkRepository());
    }

    @Test
    public void sittingReminderTimeReadsBackAndOffSendsZero() throws Exception {
        // The user is registered and logged in, and the lamp is bound to that user on the local
        // server, before the view model opens.
        server.state().register("reader@example.com", "pw1");
        HttpConfigurations.getInstance().setUserToken(server.state().login("reader@example.com", "pw1"));
        String uuid = "SIM-READER-" + UUID.randomUUID();
        server.state().bind(server.state().user("reader@example.com"), uuid, "Desk", "lamp");
        SimulatedDevice.DeviceState lamp = SimulatedDevice.shared().device(uuid);

        EnterSitSettingViewModel first = openSitting(device(uuid));
        await(() -> !first.getState().isLoading());
        // 1 hour and 30 minutes are sent as 1 × 60 + 30 = 90 minutes, as the assertion below
        // checks.
        first.sendViewIntent(new EnterSitSettingViewIntent.TimePickerConfirm("1", "30"));
        await(() -> lamp.setting(EnterSitRepositroy.TCI_CMD_SET_SIT_REMIND) != null);
        assertEquals(90, FrameIO.readInt(lamp.setting(EnterSitRepositroy.TCI_CMD_SET_SIT_REMIND), 0));

        // opened again: 90 minutes read as 1 h 30 min, reminder on; switching it off sends 0 minutes
        EnterSitSettingViewModel again = openSitting(device(uuid));
        // Waiting for the minute to read 30 shows the 90 minutes were split back: 90 / 60 = 1 hour
        // and 90 % 60 = 30 minutes.
        await(() -> again.getState().getMinute() == 30);
        assertEquals(1, again.getState().getHour());
        assertTrue(again.getState().getLongSitSwitchOpened());
        // Switching the reminder off writes 0 minutes to the device, which the next wait polls
        // for.
        again.sendViewIntent(new EnterSitSettingViewIntent.LongSitSwitchChanged(false));
        await(() -> FrameIO.readInt(lamp.setting(EnterSitRepositroy.TCI_CMD_SET_SIT_REMIND), 0) == 0);
        assertEquals(0, FrameIO.readInt(lamp.setting(EnterSitRepositroy.TCI_CMD_SET_SIT_REMIND), 0));
        assertFalse(again.getState().getLongSitSwitchOpened());
    }

    @Test
    public void sittingPushSwitchedTwiceQuicklyStopsLoading() throws Exception {
        server.state().register("reader@example.com", "pw1");
        HttpConfigurations.getInstance().setUserToken(server.state().login("reader@example.com", "pw1"));
        String uuid = "SIM-READER-" + UUID.randomUUID();
        Map<String, Object> bound = server.state().bind(server.state().user("reader@example.com"), uuid, "Desk", "lamp");
        DeviceItem item = device(uuid);
        // This test also passes the server id in the item, which the other sitting test leaves
        // unset.
        item.id = ((Number) bound.get("id")).longValue();

        EnterSitSettingViewModel screen = openSitting(item);
        await(() -> !screen.getState().isLoading());
        // The starting value is read first, so the two taps below flip it and then flip it back.
        boolean on = screen.getState().getEnterSitSwitchOpened();
        // the second tap cancels the first request; the loading shown for both ends with the second
        screen.sendViewIntent(new EnterSitSettingViewIntent.EnterSittingMsgPushSwitchChanged(!on));
        screen.sendViewIntent(new EnterSitSettingViewIntent.EnterSittingMsgPushSwitchChanged(on));
        await(() -> !screen.getState().isLoading());
        assertFalse(screen.getState().isLoading());
        // After both taps the switch must be back at its starting value.
        assertEquals(on, screen.getState().getEnterSitSwitchOpened());
    }
}
