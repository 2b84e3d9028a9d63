/*
 * Drives a Cs2Camera against SimulatedDevice from end to end. It connects, starts live view, takes
 * the first video frame, builds a decoder for that frame's codec and checks the decoded size, then
 * sends talk-back audio and checks how much the device received. Listeners pass results from the
 * camera's threads to the test thread, through a CountDownLatch for the connection and a
 * BlockingQueue for frames. The camera sits in the CameraHub singleton, which tearDown empties.
 */
package com.tg.data.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.http.entity.AVFrames;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Live frames from the simulated device through the camera into the decoder the factory picks, and talk-back to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraFramesToDecoderTest {

    @After
    public void tearDown() {
        // CameraHub is a process-wide singleton, so without removeAll this camera would still be
        // registered in the next test.
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void liveVideoIsDecodedAndTalkReachesTheDevice() throws Exception {
        // The same uid is looked up on SimulatedDevice at the end, since the device state is keyed
        // by it.
        Camera camera = new Cs2Camera("AICAM_SIM-DEC-1");
        CameraHub.getInstance().addCamera(camera);
        CountDownLatch connected = new CountDownLatch(1);
        BlockingQueue<AVFrames> video = new LinkedBlockingQueue<>();
        camera.registerICameraListener(new OnICameraListener() {
            @Override public void receiveUpdateConnectStates(int state) { if (state == Camera.CONNECTION_STATE_CONNECTED) connected.countDown(); }
            @Override public void receiveIOCtrlData(int type, byte[] data) { }
        });
        camera.registerCameraAVListener(new OnICameraAVListener() {
            @Override public void receiveVideoData(AVFrames f) { video.add(f); }
            @Override public void receiveAudioData(AVFrames f) { }
            @Override public void receiveSubVideoData(AVFrames f) { }
        });
        camera.connect();
        // Connecting is asynchronous, and the latch counts down only on
        // CONNECTION_STATE_CONNECTED; the mode check after it expects the LAN path to have been
        // taken.
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        assertEquals(Camera.MODE_LAN, camera.mode);
        // The queue is polled only after startShow, since live frames are requested by this call.
        camera.startShow();

        AVFrames first = video.poll(5, TimeUnit.SECONDS);
        assertNotNull(first);
        // The factory picks the decoder from the codec carried on the frame, so this assertion
        // fixes which codec the simulated device sends.
        VideoDecoder decoder = VideoDecoderFactory.create(first.getMediaCodec());
        assertTrue(decoder instanceof MjpegVideoDecoder);
        CountDownLatch shown = new CountDownLatch(1);
        CountDownLatch sized = new CountDownLatch(1);
        // Both listeners are set before start and addVideo, so neither the format-changed nor the
        // first-timestamp callback can fire before it is in place.
        decoder.setFormatChangedListener(sized::countDown);
        decoder.setPlayListener(new OnMediaPlayListener() {
            @Override public void onMediaPlayChanged(boolean isPlaying) { }
            @Override public void onMediaPlayFirstTimestamp(long timestamp) { shown.countDown(); }
            @Override public void onMediaPlayUpdated(long timestamp) { }
            @Override public void onMediaCloudPlayUpdated(long timestamp) { }
        });
        decoder.start();
        decoder.addVideo(first);
        // The first shown frame is awaited before the size, and only then are width 64 and height
        // 36 read.
        assertTrue(shown.await(5, TimeUnit.SECONDS));
        assertTrue(sized.await(1, TimeUnit.SECONDS));
        assertEquals(64, decoder.getVideoWidth());
        assertEquals(36, decoder.getVideoHeight());
        decoder.stop();

        // talk-back: PCM from the recorder goes A-law encoded to the device
        camera.startSpeaking();
        // 640 bytes of PCM are 320 16-bit samples, and A-law gives one byte per sample, so 320
        // bytes are expected at the device.
        camera.sendAudioData(new byte[640], 2);
        SimulatedDevice.DeviceState state = SimulatedDevice.shared().device("AICAM_SIM-DEC-1");
        long end = System.currentTimeMillis() + 3000;
        // Delivery happens on another thread, so speakBytes is polled every 20 ms for up to 3
        // seconds; the loop ends early at 320, and the assertion catches both a shortfall and an
        // excess.
        while (state.speakBytes < 320 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(320, state.speakBytes);
    }
}
