/*
 * Runs the video call screen end to end against a local CloudServer and the shared
 * SimulatedDevice. Set-up logs in an account, binds a doorbell under a per-test uuid, and gives
 * the device an audio feature and a microphone that returns silence every 40 ms. Calls start
 * through VideoChatRequestDistribution, either with a ring moment in seconds or with -1 for a user
 * call. Each test builds the started activity and polls the main looper until the device's call
 * state, its received speech bytes, the cloud's live_time or the screen's finishing shows the
 * expected outcome.
 */
package com.brirolin.feature.video.call.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.device.query.DeviceQuery;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.brirolin.module.device.call.R;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Job 31: a doorbell rings, the call is answered, the phone talks to the device, and hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoChatActivityTest {
    // each test its own bell: the call ends a test leaves behind would drop the next test's ring
    private static int bells;
    /**
     * The counter is static, but JUnit builds a new instance per test, so the tests get
     * BELL-CALL-1, BELL-CALL-2 and so on.
     */
    private final String UUID = "BELL-CALL-" + (++bells);

    private Application app;
    private CloudServer server;
    /**
     * The cloud's record for the bound doorbell, shared with the server. The tests read the
     * live_time the server writes here, and a put here is what the server then sees.
     */
    private Map<String, Object> bell;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        CloudState st = server.state();
        CloudState.User owner = st.register("bell@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("bell@example.com", "secret1"));
        bell = st.bind(owner, UUID, "Front door", "doorbell");
        // Set per uuid because each test binds a fresh bell, so the device record for this uuid is
        // new.
        SimulatedDevice.shared().device(UUID).featureJson = "{\"uuid\":\"" + UUID + "\",\"feature\":{\"AudioFmtSample\":\"8000\"}}";
        // Granting RECORD_AUDIO lets the screen open the microphone, which the paced source then
        // feeds with silence.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallTestSupport.pacedSilentMicrophone();
    }

    @After
    public void tearDown() {
        // Clearing the source keeps the 40 ms silent reads out of other tests.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void ringingDoorbellIsAnsweredTalkedToAndHungUp() throws Exception {
        // A ring moment of now, in seconds, makes this a doorbell ring rather than a call the user
        // starts.
        VideoChatRequestDistribution.launch(app, UUID, System.currentTimeMillis() / 1000);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it polled.
        // getNextStartedActivity consumes each intent, so it is captured on the same call that
        // tests it.
        CallTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoChatActivity.class.getName(), started[0].getComponent().getClassName());

        // The dispatcher's intent is used unchanged, so the screen sees exactly the extras launch
        // put in.
        ActivityController<VideoChatActivity> controller = Robolectric.buildActivity(VideoChatActivity.class, started[0]).setup();
        VideoChatActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_ringing_layout).getVisibility());

        activity.findViewById(R.id.bottom_ringing_layout_answer_btn).performClick();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(UUID);
        // This baseline of bytes the device had already received makes the wait below require new
        // speech after answering.
        int spoken = device.speakBytes;
        // the device hears the answer and the phone's voice; other phones see the call taken
        CallTestSupport.await(() -> device.callState == 1 && device.speakBytes > spoken);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_answered_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_ringing_layout).getVisibility());
        // the top line of the answered call says what the screen is, not that it still rings
        assertEquals(app.getString(R.string.live_video_call), ((TextView) activity.findViewById(R.id.text_doorbell_ring)).getText().toString());
        // Answering is also written to the cloud: live_time holds -2 while the call is taken.
        assertEquals(-2L, ((Number) bell.get("live_time")).longValue());

        activity.findViewById(R.id.bottom_answered_layout_hangup).performClick();
        CallTestSupport.await(activity::isFinishing);
        // Hanging up sets live_time back to 0. It gets its own wait because the screen can finish
        // before the cloud update arrives.
        CallTestSupport.await(() -> ((Number) bell.get("live_time")).longValue() == 0L);
        // Runs the activity's pause, stop and destroy code before the next test starts.
        controller.pause().stop().destroy();
    }

    @Test
    public void callStartedFromTheDeviceListOpensWithoutRingingAndTalks() throws Exception {
        // With -1 there is no ring moment, so the screen opens in the answered layout and talks
        // without a tap.
        VideoChatRequestDistribution.launch(app, UUID, -1L);
        Intent[] started = new Intent[1];
        CallTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<VideoChatActivity> controller = Robolectric.buildActivity(VideoChatActivity.class, started[0]).setup();
        VideoChatActivity activity = controller.get();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(UUID);
        int spoken = device.speakBytes;
        // No click happens in this test, so new speech reaching the device shows the call went
        // live by itself.
        CallTestSupport.await(() -> device.speakBytes > spoken);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_ringing_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_answered_layout).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void callWithoutLimitCountsItsTalkTime() throws Exception {
        // a call started from the list has no ring moment: its limit is the cloud's live time, -2 (none) once taken
        VideoChatRequestDistribution.launch(app, UUID, -1L);
        Intent[] started = new Intent[1];
        CallTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<VideoChatActivity> controller = Robolectric.buildActivity(VideoChatActivity.class, started[0]).setup();
        TextView talkTime = controller.get().findViewById(R.id.chatting_duration_tv);
        // Polls for at most 15 s until the counter reads 00:05.
        long end = System.currentTimeMillis() + 15_000;
        while (!"00:05".equals(talkTime.getText().toString())) {
            assertTrue("talk time stays " + talkTime.getText(), System.currentTimeMillis() < end);
            // idleFor advances the looper clock by 50 ms per round, so the counter's delayed
            // updates run on simulated time. About 100 rounds make five seconds, roughly 2 s of
            // real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void deviceEndingTheCallClosesTheScreenAndDropsItsLateRings() throws Exception {
        // The ring is dated 5 s in the past, so a later ring at rang + 1 still falls before the
        // end time the device's cancel records.
        long rang = System.currentTimeMillis() / 1000 - 5;
        // intentFor builds the ring intent straight from the cloud's device record, skipping
        // launch and its dispatch check.
        Intent intent = VideoChatRequestDistribution.intentFor(app, DeviceQuery.INSTANCE.querySingleFull(UUID).blockingFirst().content, rang);
        ActivityController<VideoChatActivity> controller = Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
        VideoChatActivity activity = controller.get();
        activity.findViewById(R.id.bottom_ringing_layout_answer_btn).performClick();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(UUID);
        int spoken = device.speakBytes;
        CallTestSupport.await(() -> device.speakBytes > spoken);
        // the device cancels the call (call state 3)
        SimulatedDevice.shared().report(UUID, 1103, new byte[]{3, 0, 0, 0});
        long end = System.currentTimeMillis() + 15_000;
        while (!activity.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper 200 ms ahead, so delayed work such as closing the screen
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // The device's cancel is reported with the not-answered toast as the screen closes.
        assertEquals(app.getString(R.string.lock_bell_is_not_answered), ShadowToast.getTextOfLatestToast());
        // a late push of a ring from before the call ended is dropped
        assertFalse(VideoChatRequestDistribution.shouldDispatch(UUID, rang + 1));
        controller.pause().stop().destroy();
    }

    @Test
    public void callTakenOnAnotherPhoneClosesTheRingingScreen() throws Exception {
        // another phone of the device answered first: the cloud reads the call as taken
        bell.put("live_time", -2L);
        // The ring is dated now, so the only reason for the screen to close is the -2 already in
        // live_time.
        Intent intent = VideoChatRequestDistribution.intentFor(app, DeviceQuery.INSTANCE.querySingleFull(UUID).blockingFirst().content,
                System.currentTimeMillis() / 1000);
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 15_000;
        while (!activity.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // This toast separates the taken-elsewhere path from the device-cancel path, which shows a
        // different message.
        assertEquals(app.getString(R.string.video_chat_answered_by_others), ShadowToast.getTextOfLatestToast());
    }
}
