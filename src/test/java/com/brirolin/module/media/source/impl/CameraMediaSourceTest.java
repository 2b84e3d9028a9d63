/*
 * Connects a CameraMediaSource to the simulated device SIM-MEDIA-1, waits up to 10 s for three
 * video frames, and checks that each frame was flagged main channel. The listener may run off the
 * test thread, so the count uses a CountDownLatch and the flag an AtomicBoolean. The source is
 * created before connect is called. Tear-down destroys it, disconnects its camera and removes the
 * camera from CameraHub.
 */
package com.brirolin.module.media.source.impl;

import static org.junit.Assert.assertTrue;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.data.http.entity.AVFrames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The simulated device's live frames reach the media source's listener once it is connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraMediaSourceTest {
    private static final String UUID = "SIM-MEDIA-1";
    private CameraMediaSource source;

    @After
    public void tearDown() {
        // source is null if the constructor failed; then only the hub entry is removed.
        if (source != null) {
            source.destroy();
            source.cameraInteraction().camera().disconnect();
        }
        // The hub holds cameras by uuid; removing the entry keeps this connection from being
        // reused by another test.
        CameraHub.getInstance().removeCamera(UUID);
    }

    @Test
    public void connectedSourceDeliversMainVideoFrames() throws Exception {
        source = new CameraMediaSource(new Device(1L, UUID, "Cam", "camera", UUID, "pw", null, null, null, true));
        // Waiting for three frames rather than one shows the stream keeps flowing.
        CountDownLatch video = new CountDownLatch(3);
        AtomicBoolean allMain = new AtomicBoolean(true);
        source.setMediaSourceDataListener(new MediaSourceDataListener() {
            @Override
            public void onReceiveVideoFrames(AVFrames avFrames) {
                // One non-main frame clears the flag for good; nothing sets it back to true.
                if (!avFrames.isMainChannel()) allMain.set(false);
                video.countDown();
            }

            @Override
            public void onReceiveAudioFrames(AVFrames avFrames) {
            }
        });
        source.create();
        source.cameraInteraction().connect();

        // await returns false if three frames have not arrived within 10 s, which fails with this
        // message.
        assertTrue("no video frames", video.await(10, TimeUnit.SECONDS));
        assertTrue(allMain.get());
    }
}
