package com.ixdevex.icam.data;

import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.await;
import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.YearDay;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.ixdevex.icam.data.devicemanage.maintenance.DefaultDeviceMaintenanceRepository;
import com.ixdevex.icam.data.devicemanage.maintenance.source.DefaultDeviceMaintenanceInstructDataSource;
import com.ixdevex.icam.data.devicerecording.video.DefaultSdVideoRepository;
import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;
import com.ixdevex.icam.data.devicerecording.video.source.instruct.DefaultSDVideoInstructDataSource;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/** Device state (battery, signal, SD card), SD formatting and the SD recording days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoAndRecordingTest {

    private final DefaultDeviceInfoRepository info = new DefaultDeviceInfoRepository(Dispatchers.getIO(),
            new DefaultDeviceInfoInstructDataSource(Dispatchers.getIO(), new DeviceClient()));

    @Test
    public void batteryAndSignalAreReadFromTheDevice() throws Exception {
        BatteryStatusInfo battery = data(await((s, c) -> info.getBatteryInfo("SIM-INFO-1", c)));
        assertEquals(SimulatedDevice.BATTERY_LEVEL, battery.getElectricQuantity());
        assertEquals(SimulatedDevice.BATTERY_LOW, battery.getLow());

        DeviceSignalLevel signal = data(await((s, c) -> info.getDeviceSignalLevel("SIM-INFO-1", c)));
        assertEquals(SimulatedDevice.SIGNAL_LEVEL, signal.getSignalLevel());
        assertEquals(SignalStrength.STRONG, signal.getSignalStrength());
    }

    @Test
    public void formattingTheSdCardFreesItsSpace() throws Exception {
        String uuid = "SIM-SD-1";
        DeviceSDInfo before = data(await((s, c) -> info.getDeviceSDInfo(uuid, c)));
        assertEquals(SimulatedDevice.SD_TOTAL_MB, before.getTotalSize());
        assertTrue(before.getFreeSize() < before.getTotalSize());

        DefaultDeviceMaintenanceRepository maintenance = new DefaultDeviceMaintenanceRepository(
                new DefaultDeviceMaintenanceInstructDataSource(new DeviceClient()));
        assertTrue(await((s, c) -> maintenance.formatSdCard(uuid, c)) instanceof Result.Success);

        DeviceSDInfo after = data(await((s, c) -> info.getDeviceSDInfo(uuid, c)));
        assertEquals(after.getTotalSize(), after.getFreeSize());
    }

    @Test
    public void recordingDaysReachTheCallbackEndingToday() throws Exception {
        SDVideoRepositoryBridge bridge = new SDVideoRepositoryBridge(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                new DefaultSdVideoRepository(new DefaultSDVideoInstructDataSource(new DeviceClient())));
        CompletableFuture<Result<? extends List<YearDay>>> got = new CompletableFuture<>();
        bridge.getSDVideoRecorded("SIM-SD-2", got::complete);

        List<YearDay> days = data(got.get(15, TimeUnit.SECONDS));
        assertEquals(SimulatedDevice.RECORD_DAYS, days.size());
        LocalDate today = LocalDate.now();
        assertEquals(new YearDay(today.getYear(), today.getMonthValue(), today.getDayOfMonth()), days.get(days.size() - 1));
    }
}
