/*
 * UpgradeService.update is driven as a step function on one FirmwareUpgrade. Each call takes the
 * server's answer, which may be null when the server could not be asked, and the current time in
 * seconds, then sets status and progress. Progress follows elapsed time against UPGRADE_TYPICAL,
 * and passing UPGRADE_TIMEOUT means failure even while the server still answers true.
 */
package com.tg.app.service;

import static org.junit.Assert.assertEquals;

import com.tg.app.bean.FirmwareUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a firmware upgrade the device list follows moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeServiceTest {

    /**
     * created_at is the start in seconds, and every update below passes a time measured from it.
     */
    private static FirmwareUpgrade startedAt(long seconds) {
        FirmwareUpgrade u = new FirmwareUpgrade();
        u.deviceId = 7;
        u.created_at = seconds;
        return u;
    }

    @Test
    public void progressesThenSucceedsOrTimesOut() {
        FirmwareUpgrade u = startedAt(1000);
        // Half the typical time has elapsed, giving 50 percent progress with status still 0.
        UpgradeService.update(u, true, 1000 + UpgradeService.UPGRADE_TYPICAL / 2);
        assertEquals(0, u.status);
        assertEquals(50, u.progress);
        // the server could not be asked: still waiting, capped below 100
        UpgradeService.update(u, null, 1000 + UpgradeService.UPGRADE_TYPICAL * 2);
        // At twice the typical time, progress holds at 99 instead of reaching 200.
        assertEquals(99, u.progress);
        UpgradeService.update(u, false, 1000 + UpgradeService.UPGRADE_TYPICAL * 2);
        assertEquals(UpgradeService.UPGRADE_SUCCESS, u.status);

        FirmwareUpgrade late = startedAt(1000);
        // One second past the timeout, a true answer still ends in failure.
        UpgradeService.update(late, true, 1001 + UpgradeService.UPGRADE_TIMEOUT);
        assertEquals(UpgradeService.UPGRADE_FAILURE, late.status);
    }
}
