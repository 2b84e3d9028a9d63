package com.tg.app.activity.device;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tg.app.activity.HomeTestSupport;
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

/** Job 30: the lock bell's live view connects to the simulated device and asks for its picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockBellViewActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        server = HomeTestSupport.startAndLogin("lock@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lockBellLiveViewStartsTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceItem item = new DeviceItem();
        item.id = 12;
        item.uuid = "SIM-LOCK-BELL";
        item.name = "Door";
        item.device_type = "lockbell";
        item.is_open = 1;
        item.is_online = 1;
        Robolectric.buildActivity(LockBellViewActivity.class, new Intent(app, LockBellViewActivity.class).putExtra("ext_device_info", item)).setup();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LOCK-BELL");
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
    }
}
