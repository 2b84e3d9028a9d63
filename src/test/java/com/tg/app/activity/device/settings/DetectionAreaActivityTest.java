/*
 * Checks the detection area screen against a simulated device, reached the way a user gets there,
 * from motion detection. A helper stores a feature record that allows detection zones, connects
 * the camera, opens motion detection and returns the intent its zone row starts. One test taps two
 * grid cells, turns on the display switch and submits. It then reads the raw setting bytes back
 * from the device and reopens the screen to see the same cells marked. The other test seeds two
 * overlapping polygons and checks that submitting shows a warning toast and sends nothing.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.adapter.DetectionAreaAdapter;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.zaldefen.view.SettingItemSwitchViewEx;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

/** Detection area: the cells set on the screen reach the device (with the display switch) and read back; bad polygons are not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectionAreaActivityTest {

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    /**
     * Polls up to 100 times, draining the main looper and sleeping 50 ms each round, so it gives
     * up after about five seconds. The final idle runs any work posted after the last check. On
     * timeout it returns quietly and leaves the failure to the caller's assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A connected camera whose feature record supports detection zones; returns the screen's intent. */
    private static Intent openFromMotionDetection(String uuid) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.supportDetectZone = true;
        feature.supportDetectZoneVisible = true;
        // The feature record marks detect-zone support and zone visibility for this uuid before
        // any screen reads it.
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, uuid, "Porch", "camera", uuid, "pw", null, null, null, true));
        camera.connect();
        // Waiting for the connection here means both screens opened below find a connected camera.
        waitFor(camera::isConnected);
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = uuid;
        Intent intent = new Intent(app, MotionDetectionActivity.class).putExtra("ext_device_info", device)
                .putExtra("camera_ext_uuid", uuid).putExtra("settings_ext_device_info", info);
        MotionDetectionActivity motion = Robolectric.buildActivity(MotionDetectionActivity.class, intent).setup().get();
        motion.findViewById(R.id.detection_zone).performClick();
        Intent next = shadowOf(motion).getNextStartedActivity();
        // Fails unless the zone row leads to the detection area screen; the intent is returned so
        // tests open that screen with the same extras as real navigation.
        assertEquals(DetectionAreaActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RecyclerView grid(DetectionAreaActivity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycleview_detection_area);
        // Waits until the grid is shown and position 24 is bound, so at least 25 cells have views
        // before any is clicked.
        waitFor(() -> grid.isShown() && grid.findViewHolderForAdapterPosition(24) != null);
        return grid;
    }

    @Test
    public void tappedCellsReachTheDeviceAndReadBack() throws Exception {
        // nanoTime makes the uuid unique per run, so settings the shared simulated device keeps
        // for one device never reach another test.
        String uuid = "SIM-DETECT-GRID-" + System.nanoTime();
        Intent intent = openFromMotionDetection(uuid);

        DetectionAreaActivity first = Robolectric.buildActivity(DetectionAreaActivity.class, intent).setup().visible().get();
        RecyclerView cells = grid(first);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        cells.findViewHolderForAdapterPosition(7).itemView.performClick();
        ((SettingItemSwitchViewEx) first.findViewById(R.id.rl_settings_display_area)).setChecked(true);
        first.findViewById(R.id.detection_area_submit).performClick();
        // Submitting ends with the screen finishing, so polling for that waits out the send before
        // the bytes are read.
        waitFor(first::isFinishing);
        assertTrue(first.isFinishing());

        // the device keeps one 16-byte zone per cell: cell 7 is row 1, column 2
        ByteBuffer sent = ByteBuffer.wrap(SimulatedDevice.shared().device(uuid).setting(804)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, sent.get(12));
        assertEquals(2, sent.getShort(14));
        assertEquals(4000, sent.getInt(32));
        assertEquals(2000, sent.getInt(36));
        // and whether the areas show in live view
        assertEquals(1, SimulatedDevice.shared().device(uuid).setting(826)[0]);

        // A second screen opened from the same intent has to rebuild the grid from what the device
        // now holds.
        DetectionAreaActivity second = Robolectric.buildActivity(DetectionAreaActivity.class, intent).setup().visible().get();
        DetectionAreaAdapter adapter = (DetectionAreaAdapter) grid(second).getAdapter();
        // Cell state arrives only after the read from the device, so the test waits until cell 7
        // is marked.
        waitFor(() -> Boolean.TRUE.equals(adapter.getAreaList().get(7)));
        assertEquals(Boolean.TRUE, adapter.getAreaList().get(0));
        assertEquals(Boolean.TRUE, adapter.getAreaList().get(7));
        // A size of 2 means only the two tapped cells come back marked.
        assertEquals(2, adapter.getAreaList().size());
    }

    @Test
    public void overlappingPolygonsAreNotSent() throws Exception {
        String uuid = "SIM-DETECT-POLY-" + System.nanoTime();
        // a polygon device: flags 1, two overlapping squares to detect inside
        ByteBuffer packet = ByteBuffer.allocate(16 + 2 * 36).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(0).putShort((short) 1).putShort((short) 1).putInt(50).put((byte) 1).put((byte) 0).putShort((short) 2);
        // Each square has corners (at, at), (at+4000, at), (at+4000, at+4000) and (at, at+4000).
        // So 1000 gives a square from 1000 to 5000 and 3000 one from 3000 to 7000, and they
        // overlap from 3000 to 5000.
        for (int at : new int[]{1000, 3000}) {
            packet.putInt(4).putInt(at).putInt(at).putInt(at + 4000).putInt(at).putInt(at + 4000).putInt(at + 4000).putInt(at).putInt(at + 4000);
        }
        // Stored before the screen opens, so the screen reads both polygons from the device.
        SimulatedDevice.shared().device(uuid).settings.put(804, packet.array());
        Intent intent = openFromMotionDetection(uuid);

        DetectionAreaActivity activity = Robolectric.buildActivity(DetectionAreaActivity.class, intent).setup().visible().get();
        com.tg.app.view.DetectionAreaView view = activity.findViewById(R.id.detection_area_view);
        // Submit is pressed only once the view holds both polygons, so the overlap check has both
        // to compare.
        waitFor(() -> view.getAreaCount() == 2);
        activity.findViewById(R.id.detection_area_submit).performClick();

        assertEquals(activity.getString(R.string.detection_area_intersect), ShadowToast.getTextOfLatestToast());
        // The condition is always false, so this runs the full five-second wait and gives any send
        // time to arrive before checking that none did.
        waitFor(() -> false);
        // No received request may carry the area setting's id, and the screen must still be open.
        assertTrue(SimulatedDevice.shared().device(uuid).received.stream().noneMatch(r -> (int) r[0] == 804));
        assertFalse(activity.isFinishing());
    }
}
