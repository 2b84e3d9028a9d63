/*
 * Checks two repositories that take DeviceClient directly, both reading back from SimulatedDevice
 * after a write. The SIM repository switches a 4G device from its starting card to the external
 * one. The reading companion's repository stores the sitting-reminder minutes.
 */
package com.ixdevex.icam.data;

import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.await;
import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.data;
import static org.junit.Assert.assertEquals;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig;
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitRepositroy;
import com.ixdevex.icam.data.deviceconfig.sim.DeviceSimRepository;
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A 4G device's SIM switch and a reading companion's sitting reminder, on the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimAndSitReminderTest {

    @Test
    public void switchingToTheExternalCardReadsBackExternal() throws Exception {
        DeviceSimRepository sim = new DeviceSimRepository(new DeviceClient());
        String uuid = "SIM-4G-SIM-1";
        DeviceSimConfig internal = data(await((s, c) -> sim.getSimConfig(uuid, c)));
        // A new device reports status 2 with SIM_ICCID, the state the test treats as the internal
        // card.
        assertEquals(2, internal.getStatus());
        assertEquals(SimulatedDevice.SIM_ICCID, internal.getIccId());

        // The write sends only status 1; the ICCID read back, SIM_ICCID_EXTERNAL, was not in the
        // write, so the device reports it for that status.
        data(await((s, c) -> sim.setSimConfig(uuid, new DeviceSimConfig(1, "", new byte[4]), c)));
        DeviceSimConfig external = data(await((s, c) -> sim.getSimConfig(uuid, c)));
        assertEquals(1, external.getStatus());
        assertEquals(SimulatedDevice.SIM_ICCID_EXTERNAL, external.getIccId());
    }

    @Test
    public void sittingReminderMinutesReadBack() throws Exception {
        EnterSitRepositroy sit = new EnterSitRepositroy(new DeviceClient());
        String uuid = "SIM-READER-1";
        NetWorkEnterSitConfig off = data(await((s, c) -> sit.getEnterSitConfig(uuid, c)));
        // An unset reminder reads 0 minutes; after writing 45 it reads 45.
        assertEquals(0, off.getSitremindTime());
        data(await((s, c) -> sit.setEnterSitConfig(uuid, new NetWorkEnterSitConfig(45), c)));
        NetWorkEnterSitConfig read = data(await((s, c) -> sit.getEnterSitConfig(uuid, c)));
        assertEquals(45, read.getSitremindTime());
    }
}
