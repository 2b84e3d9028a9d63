/*
 * Drives the live path against the simulated device. The facade connects over LAN, and a live
 * source feeds a DeviceMediaRender drawing into a ZoomPanTextureView. The render's first-frame,
 * start and complete callbacks are awaited through latches. The test then switches resolution on
 * the source and polls the simulated device until its stored stream-control setting carries the
 * new value.
 */
package com.brirolin.core.media.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.device.facade.ConnectionMode;
import com.brirolin.core.device.facade.DeviceFacade;
import com.brirolin.core.device.facade.Status;
import com.brirolin.core.media.source.impl.live.DeviceLiveMediaSource;
import com.tg.app.widget.ZoomPanTextureView;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The car live view's media path: the device's live frames through the facade into the render, and a quality switch reaching the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceMediaRenderTest {

    @Test
    public void liveFramesAreRenderedAndQualityReachesTheDevice() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The same id is looked up in SimulatedDevice below to read what the device received.
        DeviceFacade facade = new DeviceFacade("AICAM_SIM-LIVE-1");
        facade.setMode(ConnectionMode.LAN);
        CountDownLatch connected = new CountDownLatch(1);
        facade.observeConnectStatus(s -> { if (s.getStatus() == Status.SUCCESS) connected.countDown(); });
        facade.connect();
        // The source is built and frames are requested only after the connection has reported
        // SUCCESS, so the later steps do not race the handshake.
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        DeviceLiveMediaSource source = new DeviceLiveMediaSource(facade);
        DeviceMediaRender render = new DeviceMediaRender(context, source, new ZoomPanTextureView(context));
        CountDownLatch firstFrame = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch completed = new CountDownLatch(1);
        render.observeFirstFrameRendered(firstFrame::countDown);
        render.setRenderStatusObserver(new DeviceMediaRender.RenderStatusObserver() {
            @Override public void onStart() { started.countDown(); }
            @Override public void onComplete() { completed.countDown(); }
        });
        // Production is switched on only after all three observers are registered.
        source.enableVideoProduce(true);
        long end = System.currentTimeMillis() + 5000;
        // Robolectric's main looper only runs when the test idles it. Each round idles it for 50
        // ms and sleeps 20 ms so the background threads can produce frames, and the loop gives up
        // after 5 s.
        while (firstFrame.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(0, firstFrame.getCount());
        assertEquals(0, started.getCount());
        render.enableVideoRender(false);
        // The looper is not idled before this check, so onComplete must fire within the
        // enableVideoRender(false) call.
        assertEquals(0, completed.getCount());

        source.switchVideoResolution(5);
        assertEquals(5, source.currentVideoResolution());
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("AICAM_SIM-LIVE-1");
        end = System.currentTimeMillis() + 3000;
        // Byte 4 of the stored CMD_SET_STREAMCTRL payload is compared with the chosen resolution
        // 5. The command reaches the device asynchronously, hence the 3 s poll.
        while ((device.setting(SimulatedDevice.CMD_SET_STREAMCTRL) == null || device.setting(SimulatedDevice.CMD_SET_STREAMCTRL)[4] != 5)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(5, device.setting(SimulatedDevice.CMD_SET_STREAMCTRL)[4]);
        facade.disconnect();
    }
}
