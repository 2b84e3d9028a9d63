/*
 * Exercises Camera objects taken from CameraHub against the in-process simulated device, in the
 * way screens use them. A Recorder implements both listener interfaces and queues every state,
 * reply and frame, so tests can wait for them in order with timeouts. The tests cover connecting,
 * losing and regaining the link, password errors, and settings round trips read at fixed byte
 * offsets. They also cover live frames, the record list, passwords taken from a cloud device list,
 * and CameraHelper's builders and parsers. tearDown empties the hub so each test gets new cameras.
 */
package com.tg.app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device link as the screens use it: CameraHub's camera against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraLinkTest {

    /** Collects what a camera reports, as a screen's listener would get it. */
    static class Recorder implements OnICameraListener, OnICameraAVListener {
        /**
         * Each callback adds to its own queue, so the test thread can block on these events with a
         * timeout.
         */
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
        final BlockingQueue<AVFrames> video = new LinkedBlockingQueue<>();
        final BlockingQueue<AVFrames> audio = new LinkedBlockingQueue<>();

        @Override public void receiveUpdateConnectStates(int state) { states.add(state); }
        @Override public void receiveIOCtrlData(int type, byte[] data) { replies.add(new Object[]{type, data}); }
        @Override public void receiveVideoData(AVFrames f) { video.add(f); }
        @Override public void receiveAudioData(AVFrames f) { audio.add(f); }
        @Override public void receiveSubVideoData(AVFrames f) { }

        /**
         * Returns the next reported state, waiting up to 5 s; states are read strictly in order,
         * so a test must take CONNECTING before it can see CONNECTED.
         */
        int nextState() throws InterruptedException {
            Integer s = states.poll(5, TimeUnit.SECONDS);
            assertNotNull("no connection state", s);
            return s;
        }

        /**
         * Waits up to 5 s for a reply of the given type, polling every 200 ms; replies of other
         * types taken meanwhile are dropped, so a later call can never get a reply that an earlier
         * call skipped.
         */
        byte[] reply(int type) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                Object[] r = replies.poll(200, TimeUnit.MILLISECONDS);
                if (r != null && (int) r[0] == type) {
                    return (byte[]) r[1];
                }
            }
            throw new AssertionError("no reply " + type);
        }
    }

    /**
     * Builds a device record whose uuid also fills the fifth argument; the other fixed values are
     * the same for every camera in these tests.
     */
    private static Device device(String uuid, String password) {
        return new Device(7, uuid, "Porch", "camera", uuid, password, null, null, null, true);
    }

    @After
    public void tearDown() {
        // Removing every camera from the hub makes each test's getCamera build a new camera rather
        // than return a connected one.
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void connectsThroughHubThenDropsAndReconnects() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(device("SIM-CONNECT-1", "pw"));
        assertNotNull(camera);
        // The hub keeps the camera under its uuid and returns the same instance when looked up by
        // uuid.
        assertEquals(camera, CameraHub.getInstance().getCamera("SIM-CONNECT-1"));
        Recorder r = new Recorder();
        camera.registerICameraListenerAndConnect(r);
        assertEquals(Camera.CONNECTION_STATE_CONNECTING, r.nextState());
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());
        assertTrue(camera.isConnected());

        // the device goes away: the screen hears DISCONNECTED, then a reconnect works
        SimulatedDevice.shared().dropConnections("SIM-CONNECT-1");
        assertEquals(Camera.CONNECTION_STATE_DISCONNECTED, r.nextState());
        assertFalse(camera.isConnected());
        // sendIOCtrl returns false while the link is down.
        assertFalse(camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, new byte[4]));
        camera.connect();
        assertEquals(Camera.CONNECTION_STATE_CONNECTING, r.nextState());
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());

        // the device hangs up: REMOTE_CLOSE, after a call state it reported
        BlockingQueue<Integer> calls = new LinkedBlockingQueue<>();
        camera.onDeviceUpdateCallState = calls::add;
        // The four report bytes read as the integer 3 when taken lowest byte first, and that value
        // reaches the callback.
        SimulatedDevice.shared().report("SIM-CONNECT-1", CameraCommands.TCI_CMD_CALL_STATE_REPORT, new byte[]{3, 0, 0, 0});
        assertEquals(Integer.valueOf(3), calls.poll(5, TimeUnit.SECONDS));
        SimulatedDevice.shared().hangUp("SIM-CONNECT-1");
        assertEquals(Camera.CONNECTION_STATE_REMOTE_CLOSE, r.nextState());
        camera.connect();
        assertEquals(Camera.CONNECTION_STATE_CONNECTING, r.nextState());
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());

        // a disconnect asked for by the app is silent
        camera.disconnect();
        assertFalse(camera.isConnected());
        // The empty 500 ms poll is the check here; the earlier nextState calls have already taken
        // every state reported so far.
        assertNull(r.states.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void wrongPasswordIsReported() throws Exception {
        // The device's password is set before the camera exists, so the first login is made with
        // the wrong one.
        SimulatedDevice.shared().setPassword("SIM-PWD-1", "right");
        Camera camera = CameraHub.getInstance().getCamera(device("SIM-PWD-1", "wrong"));
        Recorder r = new Recorder();
        camera.registerICameraListenerAndConnect(r);
        assertEquals(Camera.CONNECTION_STATE_CONNECTING, r.nextState());
        assertEquals(Camera.CONNECTION_STATE_WRONG_PASSWORD, r.nextState());

        // the password from the server (disableLanSearch) is used on the next login
        camera.disableLanSearch("right");
        camera.reSendPwd();
        assertEquals(Camera.CONNECTION_STATE_CONNECTING, r.nextState());
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());
    }

    @Test
    public void settingSetReadsBackAndRepliesParse() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(device("SIM-SET-1", "pw"));
        Recorder r = new Recorder();
        camera.registerICameraListenerAndConnect(r);
        // The first state, CONNECTING, is taken and ignored.
        r.nextState();
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());

        camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(80, 1, null));
        // The set request is acknowledged by a reply whose type is the request type plus one;
        // waiting for it ensures the get below reads the stored value.
        r.reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ + 1);
        camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, new byte[8]);
        byte[] got = r.reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP);
        // The motion detect value of 80 comes back as a little-endian int at byte 8 of the get
        // reply.
        assertEquals(80, ByteBuffer.wrap(got).order(ByteOrder.LITTLE_ENDIAN).getInt(8));

        // a setting with no own handler: kept, answered with the generic set result
        camera.sendIOCtrl(CameraCommands.TCI_CMD_SET_SENSITIVITY_REQ, CameraCommands.buildSensitivityCommand(3, 1));
        // The generic set result is read as two little-endian ints at bytes 0 and 4; the second is
        // 0 here.
        byte[] result = r.reply(AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT);
        assertEquals(1074, ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        assertEquals(0, ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).getInt(4));

        // SD card info as SDCardStateActivity reads it: total at 40, free at 44
        camera.sendIOCtrl(816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        byte[] info = r.reply(817);
        // Only the total is checked, against the simulated device's SD_TOTAL_MB.
        assertEquals(SimulatedDevice.SD_TOTAL_MB, ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
    }

    @Test
    public void framesAndRecordListReachTheListeners() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(device("SIM-AV-1", "pw"));
        Recorder r = new Recorder();
        // One Recorder receives the link events and the audio and video frames.
        camera.registerCameraAVListener(r);
        camera.registerICameraListenerAndConnect(r);
        r.nextState();
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());

        // Both streams are started, and the first frame of each is awaited for up to 5 s.
        camera.startShow();
        camera.startAudio();
        AVFrames v = r.video.poll(5, TimeUnit.SECONDS);
        assertNotNull(v);
        assertEquals(0xFF, v.getData()[0] & 0xFF); // a JPEG picture
        assertEquals(0xD8, v.getData()[1] & 0xFF);
        assertFalse(v.isPlayback());
        AVFrames a = r.audio.poll(5, TimeUnit.SECONDS);
        assertNotNull(a);
        assertTrue(camera.isRunningLiveVideo());
        camera.stopShow();
        camera.stopAudio();

        BlockingQueue<byte[]> lists = new LinkedBlockingQueue<>();
        // The playback listener keeps only replies of type 0x8001, the same type the Recorder
        // waits for below.
        camera.setPlaybackListener(new com.tg.data.media.OnICameraPlaybackListener() {
            @Override public void receiveIOCtrlData(int type, byte[] data) { if (type == 0x8001) lists.add(data); }
            @Override public void receivePlaybackNext(long timePart) { }
        });
        camera.playback_GetRecordList("2026-12-15");
        byte[] list = r.reply(0x8001);
        assertEquals(1, list[9]);   // last chunk
        assertEquals(3, list[10]);  // three recordings
        // Bytes 12 to 19 hold the first recording's time; its day, 15, matches the requested date.
        AVIOCTRLDEFs.STimeDay first = new AVIOCTRLDEFs.STimeDay(java.util.Arrays.copyOfRange(list, 12, 20));
        assertEquals(15, first.day);
        assertEquals(8, first.hour);
        assertNotNull(lists.poll(5, TimeUnit.SECONDS)); // CameraPlayback's listener gets it too
    }

    @Test
    public void deviceListedByTheCloudTakesItsPassword() throws Exception {
        com.tg.stub.cloud.CloudState cloud = new com.tg.stub.cloud.CloudState();
        java.util.Map<String, Object> listed = cloud.bind(cloud.register("owner@example.com", "secret"), "SIM-CLOUD-1", "Yard", "camera");
        // The simulated device looks each uuid up in this cloud state, so it accepts the password
        // the cloud made at bind time; the finally block resets the lookup so later tests use
        // their own passwords.
        SimulatedDevice.shared().useDeviceList(cloud::deviceByUuid);
        try {
            String password = String.valueOf(listed.get("password"));
            Camera camera = CameraHub.getInstance().getCamera(device("SIM-CLOUD-1", "not-" + password));
            Recorder r = new Recorder();
            camera.registerICameraListenerAndConnect(r);
            r.nextState();
            assertEquals(Camera.CONNECTION_STATE_WRONG_PASSWORD, r.nextState());
            // The camera is removed from the hub so the next getCamera builds one with the right
            // password instead of returning this camera.
            CameraHub.getInstance().removeCamera("SIM-CLOUD-1");

            camera = CameraHub.getInstance().getCamera(device("SIM-CLOUD-1", password));
            camera.registerICameraListenerAndConnect(r);
            r.nextState();
            assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());
        } finally {
            SimulatedDevice.shared().useDeviceList(null);
        }
    }

    @Test
    public void helperCommandsReadBackThroughTheirParsers() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(device("SIM-HELPER-1", "pw"));
        Recorder r = new Recorder();
        camera.registerICameraListenerAndConnect(r);
        r.nextState();
        assertEquals(Camera.CONNECTION_STATE_CONNECTED, r.nextState());

        // the light as the live view sets it, read back as reply 853 into the feature record
        CameraHelper.setLightState(camera, (short) 2, (short) 5, (byte) 1, (byte) 0, (byte) 1, 70);
        // The generic set result must name the light command and carry a result of 0.
        byte[] result = r.reply(AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT);
        assertEquals(CameraHelper.TCI_CMD_SET_LIGHT_REQ, CameraHelper.getSetCommand(result));
        assertEquals(0, CameraHelper.getSetCommandResult(result));
        CameraHelper.getLightState(camera);
        com.brirolin.module.device.feature.DeviceFeature feature = new com.brirolin.module.device.feature.DeviceFeature();
        CameraHelper.getLightData(r.reply(853), feature);
        assertEquals(2, feature.lightId);
        assertTrue(feature.lightOn);
        assertTrue(feature.lightDelayShutdown);
        assertEquals(70, feature.lightIntensity);

        // a preset point saved on lens 1 comes back in the list; the capability reply tells the maximum
        com.tg.app.bean.DevicePresetPoints point = new com.tg.app.bean.DevicePresetPoints();
        point.num = 3;
        point.name = "Gate";
        point.x = 1200;
        point.z = 1.5f;
        // The point is saved on lens 1, which comes back as the channel of the listed point.
        CameraHelper.setPresetPoints(camera, (byte) 1, (byte) 0, point);
        assertEquals(0, CameraHelper.getSetCommandResult(r.reply(AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT)));
        CameraHelper.getPresetPointsEnableCMD(camera);
        // The capability and the list both arrive as type 1107, so the capability must be read
        // before the list is requested; otherwise reply() would drop one of them.
        byte[] cap = r.reply(1107);
        assertTrue(CameraHelper.isPresetPointsEnable(cap));
        assertEquals(SimulatedDevice.MAX_PRESETS, CameraHelper.getPresetPointsMaxPspResp(cap));
        CameraHelper.getPresetPointsListCMD(camera, 1);
        // The list holds only the point saved above, named Gate with an x of 1200.
        List<com.tg.app.bean.DevicePresetPoints> list = CameraHelper.getPresetPointsResp(r.reply(1107), true);
        assertEquals(1, list.size());
        assertEquals("Gate", list.get(0).name);
        assertEquals(1200, list.get(0).pos.x);
        assertEquals(1, list.get(0).pos.channel);
    }
}
