/*
 * Reads battery, signal and SD card state through DefaultDeviceInfoRepository and compares them
 * with constants the SimulatedDevice exposes. It then formats the card through the maintenance
 * repository and checks that free space equals total. The info repository and its data source both
 * run on Dispatchers.IO, and await blocks the test thread until they finish.
 */
package com.ixdevex.icam.data;

import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.await;
import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.ixdevex.icam.data.devicemanage.maintenance.DefaultDeviceMaintenanceRepository;
import com.ixdevex.icam.data.devicemanage.maintenance.source.DefaultDeviceMaintenanceInstructDataSource;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import kotlinx.coroutines.Dispatchers;

/** Device state (battery, signal, SD card) and SD formatting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoAndRecordingTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own repository.
     */
    private final DefaultDeviceInfoRepository info = new DefaultDeviceInfoRepository(Dispatchers.getIO(),
            new DefaultDeviceInfoInstructDataSource(Dispatchers.getIO(), new DeviceClient()));

    @Test
    public void batteryAndSignalAreReadFromTheDevice() throws Exception {
        BatteryStatusInfo battery = data(await((s, c) -> info.getBatteryInfo("SIM-INFO-1", c)));
        assertEquals(SimulatedDevice.BATTERY_LEVEL, battery.getElectricQuantity());
        assertEquals(SimulatedDevice.BATTERY_LOW, battery.getLow());

        DeviceSignalLevel signal = data(await((s, c) -> info.getDeviceSignalLevel("SIM-INFO-1", c)));
        assertEquals(SimulatedDevice.SIGNAL_LEVEL, signal.getSignalLevel());
        // The simulator's SIGNAL_LEVEL maps to STRONG.
        assertEquals(SignalStrength.STRONG, signal.getSignalStrength());
    }

    @Test
    public void formattingTheSdCardFreesItsSpace() throws Exception {
        String uuid = "SIM-SD-1";
        DeviceSDInfo before = data(await((s, c) -> info.getDeviceSDInfo(uuid, c)));
        assertEquals(SimulatedDevice.SD_TOTAL_MB, before.getTotalSize());
        // The card starts partly used, so the later equality of free and total shows the format
        // had an effect.
        assertTrue(before.getFreeSize() < before.getTotalSize());

        DefaultDeviceMaintenanceRepository maintenance = new DefaultDeviceMaintenanceRepository(
                new DefaultDeviceMaintenanceInstructDataSource(new DeviceClient()));
        // Only the Result type is checked; no data from the format is needed.
        assertTrue(await((s, c) -> maintenance.formatSdCard(uuid, c)) instanceof Result.Success);

        DeviceSDInfo after = data(await((s, c) -> info.getDeviceSDInfo(uuid, c)));
        // Free space is compared with the total read after formatting, not with the constant.
        assertEquals(after.getTotalSize(), after.getFreeSize());
    }
}
