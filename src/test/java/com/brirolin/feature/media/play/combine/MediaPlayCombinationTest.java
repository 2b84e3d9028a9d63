/*
 * Drives MediaPlayCombination with frames fed by hand. The player registers its listener on a
 * PushSource, and the test calls that listener directly with video and audio frames. The first
 * test checks three things: rotation is read from the device's ability JSON, the main-screen
 * recording drops frames until a view is attached, and recording then begins at the first key
 * frame, keeping the audio that follows. The second test checks that unusable ability strings give
 * a rotation of 0.
 */
package com.brirolin.feature.media.play.combine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.source.api.MediaSource;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.tg.data.http.entity.AVFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayCombinationTest {

    /** A source the test pushes frames through. */
    static class PushSource implements MediaSource {
        /**
         * Filled when the player registers itself on the source, before the test first reads it.
         */
        MediaSourceDataListener listener;
        public void create() { }
        public void destroy() { }
        public void pause() { }
        public void resume() { }
        public int playType() { return 0; }
        public void setMediaSourceDataListener(MediaSourceDataListener l) { listener = l; }
    }

    /**
     * Builds a one-byte video frame flagged as main channel; the byte is what later shows up in
     * the recording file. In these tests flags 1 marks a key frame and 0 a plain one.
     */
    private static AVFrames video(int flags, byte b) {
        AVFrames f = new AVFrames(flags, new byte[]{b}, 0);
        f.setMainChannel(true);
        return f;
    }

    @Test
    public void recordingStartsAtKeyFrameAndNeedsAttachedView() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The abilities JSON sets RotateVideo to 90, which is what makes isRotated true.
        Device device = new Device(1, "uuid-1", "cam", "ipc", "p2p", "pw", "", "{\"RotateVideo\":90}", "", true);
        PushSource source = new PushSource();
        MediaPlayCombination player = new MediaPlayCombination(context, device, source);
        assertTrue(player.isRotated());

        File out = new File(context.getCacheDir(), "rec.bin");
        // Recording starts before any frame arrives, so the test can tell which frames get
        // dropped.
        player.mainScreenRecord().start(out.getAbsolutePath());
        // Not attached yet: the frame is dropped.
        source.listener.onReceiveVideoFrames(video(1, (byte) 9));
        player.attachMainVideoToView(new FrameLayout(context),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        source.listener.onReceiveVideoFrames(video(0, (byte) 1)); // before a key frame
        // Audio before the first recorded key frame is dropped too: payload 7 is absent from the
        // file.
        source.listener.onReceiveAudioFrames(new AVFrames(0, new byte[]{7}, 0));
        // The key frame with payload 2 opens the recording; later frames and audio are written in
        // arrival order.
        source.listener.onReceiveVideoFrames(video(1, (byte) 2));
        source.listener.onReceiveVideoFrames(video(0, (byte) 3));
        source.listener.onReceiveAudioFrames(new AVFrames(0, new byte[]{4}, 0));
        // finish reports true and stops the recorder. The file then holds 2, 3, 4: the key frame,
        // the plain frame after it, then the audio.
        assertTrue(player.mainScreenRecord().finish());
        assertFalse(player.mainScreenRecord().isStarted());
        assertArrayEquals(new byte[]{2, 3, 4}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void rotationIsZeroForOddValues() {
        Context context = ApplicationProvider.getApplicationContext();
        // One case each: null, empty, a RotateVideo of 45, a non-numeric value, and text that is
        // not JSON. Each must give 0.
        for (String abilities : new String[]{null, "", "{\"RotateVideo\":45}", "{\"RotateVideo\":\"no\"}", "not json"}) {
            Device device = new Device(1, "u", "n", "ipc", "p", "pw", "", abilities, "", true);
            assertEquals(0, new MediaPlayCombination(context, device, new PushSource()).getRotationFromDevice());
        }
    }
}
