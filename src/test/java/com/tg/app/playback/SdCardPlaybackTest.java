/*
 * Drives CameraPlayback for SD-card recordings through a camera taken from CameraHub. The first
 * case connects the camera, waits for the connected state and asks for today's record list,
 * expecting three time parts. It then plays from the first part's start until a video frame comes
 * through the camera's AV listener. The second case never connects: it feeds a hand-built
 * record-list answer straight into receiveIOCtrlData and checks that a recording begun the evening
 * before is clipped to the requested day. One Listener serves all three interfaces and queues what
 * the test waits for.
 */
package com.tg.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;
import com.zaldefen.view.TimeRuleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** SD-card playback of the simulated camera: the day's recordings on the timeline, one played back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdCardPlaybackTest {

    /**
     * The video queue is filled by receiveVideoData, the camera AV callback, not by
     * onPlaybackVideoData, so playback frames are counted as they arrive on the camera.
     */
    private static class Listener implements OnICameraListener, OnICameraAVListener, PlaybackMediaListener {
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        final BlockingQueue<Boolean> lists = new LinkedBlockingQueue<>();
        final BlockingQueue<AVFrames> video = new LinkedBlockingQueue<>();

        @Override public void receiveUpdateConnectStates(int state) { states.add(state); }
        @Override public void receiveIOCtrlData(int type, byte[] data) { }
        @Override public void receiveVideoData(AVFrames f) { video.add(f); }
        @Override public void receiveAudioData(AVFrames f) { }
        @Override public void receiveSubVideoData(AVFrames f) { }
        @Override public void onPlaybackRecordListResp(boolean error) { lists.add(error); }
        @Override public void onPlaybackAudioData(AVFrames f) { }
        @Override public void onPlaybackVideoData(AVFrames f) { }
        @Override public void onPlaybackOssFailed(long time, int count) { }
        @Override public void onPlaybackSDNextTimePart(long time) { }
    }

    @Before
    public void setUp() {
        // The app builds these on the main thread at its start.
        Utils.init(ApplicationProvider.getApplicationContext());
        TGApplicationBase.getInstance().init(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void dayOfRecordingsShowsOnTimelineAndOnePlays() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(
                new Device(7, "SIM-SD-1", "Porch", "camera", "SIM-SD-1", "pw", null, null, null, true));
        Listener l = new Listener();
        camera.registerICameraListenerAndConnect(l);
        camera.registerCameraAVListener(l);
        // take blocks until each state arrives; every state seen before CONNECTED must be
        // CONNECTING.
        for (int s = l.states.take(); s != Camera.CONNECTION_STATE_CONNECTED; s = l.states.take()) {
            assertTrue(s == Camera.CONNECTION_STATE_CONNECTING);
        }

        CameraPlayback playback = new CameraPlayback(ApplicationProvider.getApplicationContext(), camera);
        playback.setTimeZone(TimeZone.getDefault());
        playback.setPlaybackMediaListener(l);
        String day = DateUtil.getTodayDate();
        playback.getRecordList(day);

        assertEquals(Boolean.FALSE, l.lists.poll(10, TimeUnit.SECONDS));
        // Three parts is the count the connected camera returns for today.
        assertEquals(3, playback.getTimeRuleList().size());
        TimeRuleView.TimePart first = playback.getTimeRuleList().get(0);
        // Ten seconds into the first part counts as covered; a minute before its start does not.
        assertTrue(playback.isContainsTime(first.startTime + 10));
        assertFalse(playback.isContainsTime(first.startTime - 60));

        // first.startTime counts seconds from midnight. It is written as a clock time, joined to
        // today's date, parsed to epoch milliseconds and divided by 1000, so playbackRecord gets
        // epoch seconds here.
        long start = DateUtil.get2MillisYMDHHMMSS(day + " " + DateUtil.formatTimeHHmmss(first.startTime)) / 1000;
        playback.playbackRecord(start, false, 0);
        AVFrames frame = l.video.poll(10, TimeUnit.SECONDS);
        assertNotNull("no playback frame", frame);
        playback.destroy();
    }

    /** On the first of a month the card's first recording started on the last evening of the month before. */
    @Test
    public void recordingFromTheEveningBeforeTheFirstOfAMonthShows() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(
                new Device(8, "SIM-SD-2", "Porch", "camera", "SIM-SD-2", "pw", null, null, null, true));
        Listener l = new Listener();
        CameraPlayback playback = new CameraPlayback(ApplicationProvider.getApplicationContext(), camera);
        playback.setTimeZone(TimeZone.getDefault());
        playback.setPlaybackMediaListener(l);
        // The camera is not connected in this case, so the list comes only from the bytes passed
        // below.
        playback.getRecordList("2026-03-01");

        // the card's answer: 23:50 on 28 February for 20 minutes, then 08:00 on 1 March for a minute
        byte[] r = new byte[12 + 2 * 16];
        r[4] = 2;
        r[9] = 1;
        r[10] = 2;
        int[][] records = {{28, 23, 50, 1200}, {1, 8, 0, 60}};
        for (int i = 0; i < 2; i++) {
            // Records follow a 12-byte start in a buffer sized for two 16-byte records. Within
            // each record the loop writes the year low byte first, then month and day, the hour at
            // +5, the minute at +6, and the length in seconds low byte first at +8.
            int off = 12 + i * 16;
            r[off] = (byte) 2026;
            r[off + 1] = (byte) (2026 >> 8);
            // Day 28 gets the earlier month; the other record gets the requested one.
            r[off + 2] = (byte) (records[i][0] == 28 ? 2 : 3);
            r[off + 3] = (byte) records[i][0];
            r[off + 5] = (byte) records[i][1];
            r[off + 6] = (byte) records[i][2];
            r[off + 8] = (byte) records[i][3];
            r[off + 9] = (byte) (records[i][3] >> 8);
        }
        playback.receiveIOCtrlData(0x8001, r);

        assertEquals(Boolean.FALSE, l.lists.poll(10, TimeUnit.SECONDS));
        assertEquals(2, playback.getTimeRuleList().size());
        // The record from the evening before runs from 23:50 to 00:10, so on the requested day it
        // is cut to 0..600 seconds; the 08:00 record would start at 28800.
        assertEquals(0, playback.getTimeRuleList().get(0).startTime);
        assertEquals(600, playback.getTimeRuleList().get(0).endTime);
        playback.destroy();
    }
}
