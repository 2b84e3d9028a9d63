/*
 * Exercises BasicInstruction's device switch set and query, and AwakeInstruction's keep-awake,
 * against the simulated device behind a DeviceFacade, both connected and never connected. Each
 * helper builds a fresh instruction object and passes a callback that fills an AtomicReference. It
 * then waits for that reference while idling the main looper.
 */
package com.brirolin.core.universal.instructions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.device.facade.DeviceFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** The device switch and keep-awake instructions against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasicInstructionTest {
    /**
     * Each test gets its own facade, and tearDown disconnects it even when the test never
     * connected.
     */
    private final DeviceFacade facade = new DeviceFacade("SIM-INSTRUCT-1");

    @After
    public void tearDown() {
        facade.disconnect();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Runs up to 500 rounds of main-looper idling plus a 10 ms sleep, about 5 s. If the answer
        // is still null after that, the test fails with "no answer".
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    private Ret set(boolean open) throws InterruptedException {
        AtomicReference<Ret> ret = new AtomicReference<>();
        new BasicInstruction(facade).setDeviceSwitch(open, ret::set);
        return await(ret);
    }

    private Resp<Boolean> query() throws InterruptedException {
        AtomicReference<Resp<Boolean>> resp = new AtomicReference<>();
        new BasicInstruction(facade).queryDeviceSwitch(resp::set);
        return await(resp);
    }

    @Test
    public void switchSetReadsBackAndKeepAwakeIsAccepted() throws Exception {
        facade.connect();
        // The connection completes asynchronously, so connected() is polled for up to about 5 s
        // before any instruction is sent.
        for (int i = 0; i < 500 && !facade.connected(); i++) {
            Thread.sleep(10);
        }
        assertTrue(facade.connected());

        assertTrue(set(false).getSuccess());
        Resp<Boolean> closed = query();
        assertTrue(closed.getSuccess());
        // Both values are set and read back, so a query that always returned the same value would
        // fail.
        assertEquals(Boolean.FALSE, closed.getData());

        assertTrue(set(true).getSuccess());
        assertEquals(Boolean.TRUE, query().getData());

        AtomicReference<Ret> awake = new AtomicReference<>();
        new AwakeInstruction(facade).keepAwake(awake::set);
        assertTrue(await(awake).getSuccess());
    }

    @Test
    public void withoutConnectionTheAnswerIsAFailure() throws Exception {
        // Without connect() both calls still answer, with a failed Ret and a failed Resp, so the
        // helpers do not time out.
        assertFalse(set(true).getSuccess());
        assertFalse(query().getSuccess());
    }
}
