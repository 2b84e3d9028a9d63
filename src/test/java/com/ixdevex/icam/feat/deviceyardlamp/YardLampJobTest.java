/*
 * Drives the yard lamp's view models over DefaultLampSettingRepository, which joins an MMKV-backed
 * local source with a remote source using DeviceClient. MMKV must be initialised before each test.
 * The detector test switches detection on and reads the stored int back from the simulated device.
 * The timing tests save a task from the editor, read it through a fresh list view model, delete it
 * in edit mode, and check that a refused first save succeeds when saved again.
 */
package com.ixdevex.icam.feat.deviceyardlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository;
import com.ixdevex.icam.data.device_yardlamp.LampSettingRepository;
import com.ixdevex.icam.data.device_yardlamp.model.LampTime;
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask;
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource;
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewIntent;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TaskItem;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewIntent;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewIntent;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel;
import com.tencent.mmkv.MMKV;

import net.p2plink.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 33, the yard lamp: its detector switch and its timed tasks against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YardLampJobTest {
    /**
     * Keys under which the simulated device keeps the data it was sent, read back below.
     */
    private static final int SET_DETECTOR = 0x9040;
    private static final int SET_TIMING = 0x9044;

    @Before
    public void setUp() {
        MMKV.initialize(ApplicationProvider.getApplicationContext());
    }

    /**
     * A fresh repository for each view model, so they share only the device and MMKV state.
     */
    private static LampSettingRepository repository() {
        return new DefaultLampSettingRepository(new DefaultLampSettingLocalLocalDataSource(),
                new DefaultLampSettingRemoteDataSource(new DeviceClient()));
    }

    /**
     * Unlike the other tests' waits, this one fails with "timed out" once 10 seconds pass,
     * checking the deadline before each idle.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detectorSwitchedOnReachesTheDevice() throws Exception {
        String uuid = "SIM-LAMP-DETECTOR";
        DetectorViewModel vm = new DetectorViewModel(repository());
        vm.setIntent(new DetectorViewIntent.OnInitialize(uuid));
        // Status 0 with the loader hidden means the first read has finished and shows detection
        // off.
        await(() -> vm.getState().getStatus() == 0 && !vm.getState().isLoadingShowing());

        vm.setIntent(new DetectorViewIntent.OnCheckStatus(true));
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        await(() -> device.setting(SET_DETECTOR) != null);
        // The first four bytes, read as a little-endian int, must be 1 for on, and the view state
        // must match.
        assertEquals(1, ByteBuffer.wrap(device.setting(SET_DETECTOR)).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        assertEquals(1, vm.getState().getStatus());
    }

    @Test
    public void taskSavedInTheEditorIsListedAndCanBeDeleted() throws Exception {
        String uuid = "SIM-LAMP-TIMING";
        TimingDetailsViewModel editor = new TimingDetailsViewModel(repository());
        editor.setIntent(new TimingDetailsViewIntent.OnInitialize(uuid, Collections.emptyList(), -1));
        // This false is read back below as isLightUp() false.
        editor.setIntent(new TimingDetailsViewIntent.OnTimingType(false));
        // The strings "21" and "05" must come back as LampTime(21, 5).
        editor.setIntent(new TimingDetailsViewIntent.OnTimerConfirm("21", "05"));
        editor.setIntent(TimingDetailsViewIntent.OnRightClick.INSTANCE);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        await(() -> device.setting(SET_TIMING) != null);

        TimingTasksViewModel list = new TimingTasksViewModel(repository());
        list.setIntent(new TimingTasksViewIntent.OnResume(uuid));
        // Wait for both a non-empty list and the end of loading, so the rows come from the
        // finished read.
        await(() -> !list.getState().getTasksList().isEmpty() && !list.getState().getLoadingState());
        List<TaskItem> rows = list.getState().getTasksList();
        assertEquals(1, rows.size());
        LampTimingTask task = rows.get(0).getTask();
        assertEquals(new LampTime(21, 5), task.getFormTime());
        assertFalse(task.isLightUp());

        // edit mode, check the row, delete: the device's list is empty again
        list.setIntent(TimingTasksViewIntent.OnTitleBarRightClick.INSTANCE);
        // Checking the only row is what turns the submit button on.
        list.setIntent(new TimingTasksViewIntent.OnItemClick(0));
        await(() -> list.getState().getSubmitEnabled());
        list.setIntent(TimingTasksViewIntent.OnBottomBtnClicked.INSTANCE);
        await(() -> list.getState().getTasksList().isEmpty() && !list.getState().getLoadingState());
        // The device keeps the task list as JSON text. trim() also drops any padding at or below a
        // space, such as zero bytes, before comparing with an empty array.
        assertEquals("[]", new String(device.setting(SET_TIMING), java.nio.charset.StandardCharsets.UTF_8).trim());
        assertFalse(list.getState().isMaintained());
    }

    @Test
    public void taskRefusedOnceIsSavedOnTheRetry() throws Exception {
        String uuid = "SIM-LAMP-RETRY";
        // The count lives in an array so the lambda can change it.
        int[] calls = {0};
        // For this uuid only, the first call answers result 1 without storing anything. Every
        // later call, and any call for another uuid, stores the payload and answers 0. The &&
        // evaluates lazily, so calls for other uuids never touch the counter.
        SimulatedDevice.shared().handle(SET_TIMING, (p, d) -> {
            if (uuid.equals(p.state().uuid) && calls[0]++ == 0) {
                p.setResult(SET_TIMING, 1);
            } else {
                p.state().settings.put(SET_TIMING, d);
                p.setResult(SET_TIMING, 0);
            }
        });
        TimingDetailsViewModel editor = new TimingDetailsViewModel(repository());
        editor.setIntent(new TimingDetailsViewIntent.OnInitialize(uuid, Collections.emptyList(), -1));
        editor.setIntent(new TimingDetailsViewIntent.OnTimerConfirm("20", "10"));
        editor.setIntent(TimingDetailsViewIntent.OnRightClick.INSTANCE);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        // The refused call has come back and the editor's loading has ended, so the second save
        // starts from a settled state.
        await(() -> calls[0] == 1 && !editor.getState().getLoading());

        // the user taps save again: the same task goes out and the device keeps it
        Thread.sleep(600);
        editor.setIntent(TimingDetailsViewIntent.OnRightClick.INSTANCE);
        await(() -> device.setting(SET_TIMING) != null);
        // The stored JSON must carry the hour and minute from "20" and "10", which shows the same
        // task went out on the retry.
        String saved = new String(device.setting(SET_TIMING), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"hour\":20") && saved.contains("\"minute\":10"));
    }
}
