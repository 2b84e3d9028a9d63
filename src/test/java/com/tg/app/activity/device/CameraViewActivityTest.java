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
    public void recordButtonSavesAnMp4File() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO");
        DeviceItem item = new DeviceItem();
        item.id = 14;
        item.uuid = "SIM-REC-CAM";
        item.device_type = "camera";
        item.is_open = 1;
        item.is_online = 1;
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", item)).setup().get();
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        activity.findViewById(com.tg.app.R.id.toolbar_screen_cap).performClick();
        android.widget.TextView time = activity.findViewById(com.tg.app.R.id.tv_camera_player_record_time);
        HomeTestSupport.waitFor(() -> time.getText().toString().compareTo("00:01") >= 0);
        // a tap on the record timer ends the recording
        activity.findViewById(com.tg.app.R.id.ll_camera_player_record_time).performClick();
        java.io.File[] saved = app.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(saved[0].toPath()), 8);
        assertEquals("ftyp", new String(head, 4, 4, java.nio.charset.StandardCharsets.US_ASCII));
        assertTrue(saved[0].getName().endsWith(".mp4"));
    }
}
