/*
 * Writes device settings through the config repositories and reads them back. Each repository sits
 * on an instruct data source over a new DeviceClient talking to the shared SimulatedDevice. The
 * file also holds two static helpers that other tests in this package import: await runs a
 * suspending repository call to the end on the current thread, and data asserts Success and
 * unwraps it. Settings persist per uuid in SimulatedDevice.shared(), so each test uses a uuid of
 * its own.
 */
package com.ixdevex.icam.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.common.model.device.TimeRange;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig;
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DefaultDevicePilotLampConfigRepository;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DefaultDevicePilotLampConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.working.DefaultDeviceBatteryWorkRepository;
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode;
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkTask;
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode;
import com.ixdevex.icam.data.deviceconfig.working.source.DefaultDeviceBatteryWorkInstructDataSource;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/** The device-config repositories set a value on the simulated device and read it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceConfigRepositoriesTest {

    /**
     * block has the Java shape of a suspend lambda: it takes the scope and a Continuation and
     * returns the result or a suspension marker. runBlocking drives it and hands back the result,
     * so callers write (s, c) -> repo.method(args, c).
     */
    static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    @SuppressWarnings("unchecked")
    static <T> T data(Result<?> result) {
        assertTrue("expected success, got " + result, result instanceof Result.Success);
        return ((Result.Success<T>) result).getData();
    }

    @Test
    public void pilotLampTurnedOnReadsBackOn() throws Exception {
        DefaultDevicePilotLampConfigRepository repo = new DefaultDevicePilotLampConfigRepository(
                new DefaultDevicePilotLampConfigInstructDataSource(new DeviceClient()));
        String uuid = "SIM-LAMP-1";
        // A uuid with nothing written yet reads as lamp off.
        PilotLampConfig before = data(await((s, c) -> repo.getPilotLampConfig(uuid, c)));
        assertFalse(before.isOpened());

        data(await((s, c) -> repo.setPilotLampConfig(uuid, new PilotLampConfig(true), c)));
        PilotLampConfig after = data(await((s, c) -> repo.getPilotLampConfig(uuid, c)));
        assertTrue(after.isOpened());
        // Reads the raw bytes stored under code 1058 on the simulated device; their first four
        // bytes, little-endian, must now hold 1.
        assertEquals(1, ByteBuffer.wrap(SimulatedDevice.shared().device(uuid).setting(1058)).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void humanoidSwitchKeepsTheDevicesOtherAiBits() throws Exception {
        DefaultDeviceDetectionConfigRepository repo = new DefaultDeviceDetectionConfigRepository(
                new DefaultDeviceDetectionConfigInstructDataSource(new DeviceClient()));
        String uuid = "SIM-AI-1";
        // the device has two other AI detections on (bits 1 and 2), humanoid off
        SimulatedDevice.shared().device(uuid).settings.put(0x32C,
                ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(0b110).array());

        DetectionConfig config = data(await((s, c) -> repo.getDetectionConfig(uuid, c)));
        assertFalse(config.getHumanoidDetectOpened());

        // copy keeps the status read from the device, 0b110, and only sets the humanoid flag.
        DetectionConfig on = config.copy(true, config.getStatus());
        data(await((s, c) -> repo.setDetectionConfig(uuid, on, c)));
        DetectionConfig read = data(await((s, c) -> repo.getDetectionConfig(uuid, c)));
        assertTrue(read.getHumanoidDetectOpened());
        // 0b110 becomes 0b111: the write adds one bit and keeps the two that were already set.
        assertEquals(0b111, read.getStatus());
    }

    @Test
    public void batteryWorkModeWithTasksReadsBackEqual() throws Exception {
        DefaultDeviceBatteryWorkRepository repo = new DefaultDeviceBatteryWorkRepository(
                new DefaultDeviceBatteryWorkInstructDataSource(new DeviceClient()));
        String uuid = "SIM-POWER-1";
        BatteryWorkMode fresh = data(await((s, c) -> repo.getWorkModeConfig(uuid, c)));
        // A device with nothing stored reads as POWER_SAVING with an empty task list.
        assertEquals(WorkMode.POWER_SAVING, fresh.getMode());
        assertEquals(Collections.emptyList(), fresh.getTaskList());

        // This task runs across midnight, 22:00 to 06:30, on three days, so the encoding must keep
        // an end that comes before the start.
        BatteryWorkTask night = new BatteryWorkTask(new TimeRange(new Time(22, 0, 0), new Time(6, 30, 0)),
                Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.FRIDAY, DayOfWeek.SUNDAY), true);
        // A one-day task whose last flag differs from the first task's, so the flag is checked in
        // both states.
        BatteryWorkTask noon = new BatteryWorkTask(new TimeRange(new Time(12, 0, 0), new Time(13, 0, 0)),
                Collections.singletonList(DayOfWeek.WEDNESDAY), false);
        BatteryWorkMode mode = new BatteryWorkMode(WorkMode.USER_DEFINED, 30, Arrays.asList(night, noon));
        data(await((s, c) -> repo.setWorkModeConfig(uuid, mode, c)));

        BatteryWorkMode read = data(await((s, c) -> repo.getWorkModeConfig(uuid, c)));
        // Relies on BatteryWorkMode's equals: the mode, the 30, and both tasks with their times,
        // days and flags must survive the round trip in order.
        assertEquals(mode, read);
    }
}
