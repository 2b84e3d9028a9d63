package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.view.ACPlayBackView;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.TimeRuleView;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.Predicate;

/** Job 35: the SD-card tab of the live view shows the day's recordings on the timeline and plays the one chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class SdCardPlayBackFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // utilcode's own start-up provider, which Robolectric does not run
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        server = HomeTestSupport.startAndLogin("sd@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void sdTabShowsTheDaysRecordingsAndPlaysOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceItem item = new DeviceItem();
        item.id = 12;
        item.uuid = "SIM-SD-" + System.nanoTime();
        item.name = "Yard";
        item.device_type = "wifi";
        item.is_open = 1;
        item.is_online = 1;
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", item)).setup().get();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(item.uuid);
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));

        activity.findViewById(R.id.btn_camera_playback_sdcard).performClick();
        Object page = activity.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        assertTrue(String.valueOf(page), page instanceof SdCardPlayBackFragment);
        TimeRuleView ruler = ((ACPlayBackView) activity.findViewById(R.id.playback_view)).getTimeRuleView();
        HomeTestSupport.waitFor(() -> ruler.timePartList != null && ruler.timePartList.size() == 3);
        assertEquals(3, ruler.timePartList.size());

        // the user puts the ruler on the second recording
        TimeRuleView.TimePart second = ruler.timePartList.get(1);
        ((ACPlayBackView) activity.findViewById(R.id.playback_view)).setCurrentTime(second.startTime + 10, true);
        Predicate<Object[]> playStart = r -> (int) r[0] == SimulatedDevice.CMD_RECORD_PLAYCONTROL
                && ByteBuffer.wrap((byte[]) r[1]).order(ByteOrder.LITTLE_ENDIAN).getInt() == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START;
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(playStart));
        byte[] start = (byte[]) device.received.stream().filter(playStart).findFirst().orElseThrow()[1];
        AVIOCTRLDEFs.STimeDay at = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(start, 8, 16));
        // from the chosen moment of that recording (the ruler may have run on a second while the command was built)
        int sent = at.hour * 3600 + at.minute * 60 + at.second;
        assertTrue(sent + " not in " + (second.startTime + 10) + ".." + (second.startTime + 12), sent >= second.startTime + 10 && sent <= second.startTime + 12);
    }
}
