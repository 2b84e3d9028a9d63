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
        for (int s = l.states.take(); s != Camera.CONNECTION_STATE_CONNECTED; s = l.states.take()) {
            assertTrue(s == Camera.CONNECTION_STATE_CONNECTING);
        }

        CameraPlayback playback = new CameraPlayback(ApplicationProvider.getApplicationContext(), camera);
        playback.setTimeZone(TimeZone.getDefault());
        playback.setPlaybackMediaListener(l);
        String day = DateUtil.getTodayDate();
        playback.getRecordList(day);

        assertEquals(Boolean.FALSE, l.lists.poll(10, TimeUnit.SECONDS));
        assertEquals(3, playback.getTimeRuleList().size());
        TimeRuleView.TimePart first = playback.getTimeRuleList().get(0);
        assertTrue(playback.isContainsTime(first.startTime + 10));
        assertFalse(playback.isContainsTime(first.startTime - 60));

        long start = DateUtil.get2MillisYMDHHMMSS(day + " " + DateUtil.formatTimeHHmmss(first.startTime)) / 1000;
        playback.playbackRecord(start, false, 0);
        AVFrames frame = l.video.poll(10, TimeUnit.SECONDS);
        assertNotNull("no playback frame", frame);
        playback.destroy();
    }
}
