package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.AVIOCTRLDEFs;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 29: the live view of a camera connects to the simulated device, shows its frames, and a PTZ press reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class CameraViewActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        server = HomeTestSupport.startAndLogin("live@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void liveViewConnectsAndStartsTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceItem item = new DeviceItem();
        item.id = 11;
        item.uuid = "SIM-LIVE-CAM";
        item.name = "Garden";
        item.device_type = "camera";
        item.is_open = 1;
        item.is_online = 1;
        Intent intent = new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", item);
        ActivityController<CameraViewActivity> c = Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
        CameraViewActivity activity = c.get();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LIVE-CAM");
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        // frames from the device are decoded in the player (the simulated camera sends 64x36 pictures)
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        assertEquals(64, activity.getPlayerView().getMediaSync().getVideoWidth());
        // a PTZ press on the live page reaches the device
        int before = device.received.size();
        com.tg.app.activity.device.ui.cameraview.CameraLiveFragment live = (com.tg.app.activity.device.ui.cameraview.CameraLiveFragment)
                activity.getSupportFragmentManager().findFragmentById(com.tg.app.R.id.camera_view_container);
        assertNotNull(live);
        live.onLongCmd(1);
        // the press is sent 200 ms later
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        HomeTestSupport.waitFor(() -> device.received.stream().skip(before).anyMatch(r -> (int) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND));
        assertTrue(device.received.stream().skip(before).anyMatch(r -> (int) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND));
    }

    @Test
    public void deviceSwitchedOffOnTheServerStopsTheOpenLiveView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.tg.stub.cloud.CloudState.User owner = server.state().user("live@example.com");
        java.util.Map<String, Object> d = server.state().bind(owner, "SIM-LIVE-OFF", "Hall", "camera");
        // the socket service, started for the signed-in user as the device list does
        com.brirolin.module.socket.SocketIoManager.launchService(app, (int) owner.id, 0, "", "");
        Robolectric.buildService(com.brirolin.module.socket.SocketIoConstants.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        DeviceItem item = new DeviceItem();
        item.id = ((Number) d.get("id")).longValue();
        item.uuid = "SIM-LIVE-OFF";
        item.device_type = "camera";
        item.is_open = 1;
        item.is_online = 1;
        Robolectric.buildActivity(CameraViewActivity.class, new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", item)).setup();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LIVE-OFF");
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        // the device reports itself off to the server, which pushes device_status to the owner's socket
        HomeTestSupport.waitFor(() -> com.tg.stub.cloud.SocketEndpoints.deviceStatus(server, "SIM-LIVE-OFF", false) > 0);
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_STOP_SHOW));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_STOP_SHOW));
    }
}
