/*
 * Exercises CloudPlayback against a local CloudServer. setUp initialises the app utilities, starts
 * the server, registers and logs in a user, and hands the token to HttpConfigurations. The test
 * stores two segments five seconds apart at ten o'clock today and asks for the day's record list.
 * It checks the single time part the list yields, then plays from its start until a video frame
 * arrives. Callbacks arrive off the test thread, so the listener puts them in queues that the test
 * polls with a ten-second limit.
 */
package com.tg.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.http.entity.AVFrames;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.TimeRuleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Cloud playback: the day's recordings listed by the stand-in server, one played from object storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPlaybackTest {
    private CloudServer server;

    private static class Listener implements PlaybackMediaListener {
        /**
         * Holds the error flag of each record-list answer; Boolean.FALSE means the list loaded.
         */
        final BlockingQueue<Boolean> lists = new LinkedBlockingQueue<>();
        final BlockingQueue<AVFrames> video = new LinkedBlockingQueue<>();

        @Override public void onPlaybackRecordListResp(boolean error) { lists.add(error); }
        @Override public void onPlaybackAudioData(AVFrames f) { }
        /**
         * Only video frames are kept; the other callbacks are not needed here.
         */
        @Override public void onPlaybackVideoData(AVFrames f) { video.add(f); }
        @Override public void onPlaybackOssFailed(long time, int count) { }
        @Override public void onPlaybackSDNextTimePart(long time) { }
    }

    @Before
    public void setUp() throws Exception {
        // The app builds these on the main thread at its start.
        Utils.init(ApplicationProvider.getApplicationContext());
        TGApplicationBase.getInstance().init(ApplicationProvider.getApplicationContext());
        server = new CloudServer().start();
        server.state().register("cleo@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state().login("cleo@example.com", "secret1"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Replaces the token from this test's login before the next test runs.
        HttpConfigurations.getInstance().setUserToken("");
        // Drops the cameras taken from the hub, so the next test gets new ones.
        CameraHub.getInstance().removeAll();
    }

    /** A 5-second segment as the cloud decoder reads it: one key frame. */
    private static byte[] segment() {
        // 28 bytes: the header puts write 20, then 8 more follow.
        ByteBuffer b = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x4E).put((byte) 1).put(new byte[5]).putInt(0).putInt(0).putInt(8);
        b.put(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        return b.array();
    }

    @Test
    public void dayListsTheStoredRecordingAndItPlays() throws Exception {
        String day = DateUtil.getTodayDate();
        // Midnight today in milliseconds plus 10 × 3600 × 1000 = 36,000,000 ms gives ten o'clock.
        long tenOClock = DateUtil.get2MillisYMDHHMMSS(day + " 00:00:00") + 10 * 3600 * 1000L;
        // The leading 7 in the key is the same number passed as the first Device argument below.
        server.putObject("7/rec-9/" + tenOClock, segment());
        server.putObject("7/rec-9/" + (tenOClock + 5000), segment());

        CloudPlayback playback = new CloudPlayback(ApplicationProvider.getApplicationContext(),
                CameraHub.getInstance().getCamera(new Device(7, "CLOUD-1", "Yard", "camera", "CLOUD-1", "pw", null, null, null, true)));
        playback.setTimeZone(TimeZone.getDefault());
        Listener l = new Listener();
        playback.setPlaybackMediaListener(l);
        playback.getRecordList(day);

        // On timeout poll returns null, which fails this check rather than hanging.
        assertEquals(Boolean.FALSE, l.lists.poll(10, TimeUnit.SECONDS));
        assertEquals(1, playback.getTimeRuleList().size());
        TimeRuleView.TimePart part = playback.getTimeRuleList().get(0);
        // The two adjacent 5-second segments merge into one part, counted in seconds of the day:
        // 36000 to 36010.
        assertEquals(10 * 3600, part.startTime);
        assertEquals(10 * 3600 + 10, part.endTime);

        // The start is given in epoch milliseconds here, unlike the seconds the SD-card test
        // passes.
        playback.playbackRecord(tenOClock, false, 0);
        assertNotNull("no cloud frame", l.video.poll(10, TimeUnit.SECONDS));
        playback.destroy();
    }
}
