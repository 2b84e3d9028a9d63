/*
 * Tests VideoChatRequestDistribution's rules. shouldDispatch drops a ring for a device once that
 * ring is answered, or once a device call ended after the ring moment. A -1 user call still passes
 * after an end time has been recorded. intentFor points a ring or a user call at
 * VideoChatActivity, carrying the trigger moment and a tumble flag. Each case uses its own uuid
 * because INSTANCE keeps this state between calls.
 */
package com.brirolin.feature.video.call.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which call requests reach the call screen, and what the screen is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoChatRequestDistributionTest {

    @Test
    public void answeredOrEndedRingsAreDroppedAndUserCallsPass() {
        VideoChatRequestDistribution d = VideoChatRequestDistribution.INSTANCE;
        // Moments are in seconds, the unit the dispatcher compares ring moments in.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(d.shouldDispatch("SIM-CALL-1", now));
        // Once the ring at now is marked answered, a ring with that same moment is dropped.
        d.updateAnswered("SIM-CALL-1", now);
        assertFalse(d.shouldDispatch("SIM-CALL-1", now));

        // Records now as the end of a device call for SIM-CALL-2. A ring 30 s before that is
        // dropped, and a ring 30 s after it passes.
        d.updateDeviceCallEndTimePoint("SIM-CALL-2");
        assertFalse(d.shouldDispatch("SIM-CALL-2", now - 30));
        assertTrue(d.shouldDispatch("SIM-CALL-2", now + 30));
        // a call the user starts is never dropped
        assertTrue(d.shouldDispatch("SIM-CALL-2", -1L));
    }

    @Test
    public void aRingOpensTheScreenRingingAUserCallOpensItWithoutRinging() {
        Context context = ApplicationProvider.getApplicationContext();
        DeviceItem device = new DeviceItem();
        device.uuid = "SIM-CALL-3";
        // A positive moment makes this a ring; it is copied unchanged into
        // PARAM_CALL_TRIGGER_MOMENT.
        Intent ring = VideoChatRequestDistribution.intentFor(context, device, 1_700_000_000L);
        // The default is true, so reading false shows the extra was actually set to false.
        assertFalse(ring.getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", true));
        assertEquals(1_700_000_000L, ring.getLongExtra("PARAM_CALL_TRIGGER_MOMENT", 0));
        assertEquals("com.brirolin.feature.video.call.chat.VideoChatActivity", ring.getComponent().getClassName());
        Intent user = VideoChatRequestDistribution.intentFor(context, device, -1L);
        // The default 0 differs from -1, so this shows the user call's moment was written.
        assertEquals(-1L, user.getLongExtra("PARAM_CALL_TRIGGER_MOMENT", 0));
        // only a fall-detection device's call opens its alert (tumble) layout
        assertFalse(user.getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", true));
    }
}
