/*
 * Runs DeviceClient's suspending get and post against the in-process SimulatedDevice, blocking
 * from Java through runBlocking. A posted value is read back by uuid and again through the
 * access-point name. A handler that never replies turns the call into an unsuccessful Response
 * carrying the timeout message.
 */
package com.ixdevex.icam.core.remote.instruct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.Response;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** DeviceClient's one-shot instructions against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceClientTest {
    /**
     * Instruction codes for writing and reading the LED value; DeviceConfigRepositoriesTest also
     * reads setting 1058 straight off the simulated device.
     */
    private static final int SET_LED = 1058;
    private static final int GET_LED = 1060;

    private static Response<byte[]> get(DeviceClient client, String uuid, int code, long timeout) throws InterruptedException {
        // Java cannot call a suspend function directly, so the lambda receives runBlocking's
        // Continuation and passes it as the last argument, and the thread blocks until the call
        // resolves; the extra argument is null here.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> client.get(uuid, code, null, timeout, continuation));
    }

    private static Response<byte[]> post(DeviceClient client, String uuid, int code, byte[] data) throws InterruptedException {
        // Same bridge for post, with the timeout fixed at 5000 ms.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> client.post(uuid, code, data, 5000L, continuation));
    }

    @Test
    public void postedSettingReadsBackThroughInternetAndAccessPoint() throws Exception {
        DeviceClient client = new DeviceClient();
        // Eight raw bytes; the test only checks that the same bytes come back unchanged.
        byte[] led = {1, 0, 0, 0, 2, 0, 0, 0};
        Response<byte[]> set = post(client, "SIM-CLIENT-1", SET_LED, led);
        assertTrue(set.isSuccessful());

        Response<byte[]> read = get(client, "SIM-CLIENT-1", GET_LED, 5000L);
        assertTrue(read.isSuccessful());
        assertArrayEquals(led, read.getData());

        // the same device met on its access point (AP name = prefix + uuid) reads the same value
        Response<byte[]> viaAp = get(client, "AICAM_SIM-CLIENT-1", GET_LED, 5000L);
        assertTrue(viaAp.isSuccessful());
        assertArrayEquals(led, viaAp.getData());
    }

    @Test
    public void noReplyIsATimeoutError() throws Exception {
        // A handler for 0x7F00 on the shared simulator takes the request and sends nothing back,
        // so only the timeout can end the call.
        SimulatedDevice.shared().handle(0x7F00, (peer, data) -> { /* the device stays silent */ });
        // An 800 ms timeout keeps the wait short; the outcome is an unsuccessful Response, not an
        // exception.
        Response<byte[]> resp = get(new DeviceClient(), "SIM-CLIENT-2", 0x7F00, 800L);
        assertFalse(resp.isSuccessful());
        assertEquals("request timeout", resp.getMessage());
    }
}
