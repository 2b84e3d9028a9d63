/*
 * The app's link to one camera: a P2P session opened by uuid and password. connect runs on a
 * worker thread and reports each connection state to the registered OnICameraListeners; IO-control
 * replies go to the same listeners (and to the playback listener), frames to the OnICameraAVListeners.
 * A session lost without disconnect is reported as DISCONNECTED.
 */
package com.tg.app.camera;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.G711A;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnICameraPlaybackListener;

import net.p2plink.FrameInfo;
import net.p2plink.P2PException;
import net.p2plink.P2PLink;
import net.p2plink.P2PSession;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    private static final String TAG = "Camera";

    public static final int CONNECTION_STATE_NONE = 0;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    public static final int CONNECTION_STATE_UNSUPPORTED = 7;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    /** The device ended the session itself (for example it hung up a call). */
    public static final int CONNECTION_STATE_REMOTE_CLOSE = 20;

    /** How the session reaches the device (mode): through the P2P network or the device's access point. */
    public static final String MODE_P2P = "P2P";
    public static final String MODE_LAN = "LAN";

    /** Video channels of a session: 0 main stream, 1 playback, 2.. the other lenses; MINI the small stream. */
    public static final int CHANNEL_MAIN = 0;
    public static final int CHANNEL_PLAYBACK = 1;
    public static final int CHANNEL_MINI = 9;

    /** User name and password used on the device's own access point (LAN search). */
    public static final String LAN_USER = "icam365";
    public static final String LAN_PASSWORD = "12345";

    static final int CONNECT_TIMEOUT_MS = 8000;

    public String uid;
    public String p2pid;
    public String deviceName;
    public long deviceId;
    public boolean isShared;
    public volatile int connectionState = CONNECTION_STATE_NONE;
    public String mode = MODE_P2P;
    public String desKey;
    /** The password the last session logged in with. */
    public String checkPwd;

    protected String user;
    private String password;
    private boolean lanSearch;

    /** Gets the call states the device reports (doorbell calls: 3 canceled, 4 declined, ...). */
    public volatile Consumer<Integer> onDeviceUpdateCallState;

    private final List<OnICameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnICameraAVListener> avListeners = new CopyOnWriteArrayList<>();
    private volatile OnICameraPlaybackListener playbackListener;
    private volatile OnSpeakCommandCallback speakCommandCallback;

    private final Object lock = new Object();
    private volatile P2PSession session;
    /** Bumped by each connect/disconnect, so a late result of an older attempt is dropped. */
    private int attempt;

    private volatile boolean liveVideo;
    private volatile boolean audioRunning;
    private volatile boolean speaking;
    private volatile long clickTime;

    public Camera(String uid, String p2pid, String user, String password) {
        this.uid = uid;
        this.p2pid = p2pid;
        this.user = user;
        this.password = password;
    }

    public Camera(String uid, String password) {
        this(uid, uid, "admin", password);
    }

    // ---- listeners ----

    public void registerICameraListener(OnICameraListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes the listener; null removes every listener. */
    public void unregisterICameraListener(@Nullable OnICameraListener listener) {
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.remove(listener);
        }
    }

    public void registerICameraListenerAndConnect(OnICameraListener listener) {
        registerICameraListener(listener);
        connect();
    }

    public void registerCameraAVListener(OnICameraAVListener listener) {
        if (listener != null && !avListeners.contains(listener)) {
            avListeners.add(listener);
        }
    }

    /** Removes the listener; null removes every AV listener. */
    public void unregisterCameraAVListener(@Nullable OnICameraAVListener listener) {
        if (listener == null) {
            avListeners.clear();
        } else {
            avListeners.remove(listener);
        }
    }

    public void setPlaybackListener(@Nullable OnICameraPlaybackListener listener) {
        this.playbackListener = listener;
    }

    public void setOnSpeakCommandCallback(OnSpeakCommandCallback callback) {
        this.speakCommandCallback = callback;
    }

    // ---- connection ----

    public boolean isConnected() {
        return connectionState == CONNECTION_STATE_CONNECTED && session != null && session.isOpen();
    }

    /** Neither connected nor on the way there. */
    public boolean isNotConnected() {
        return connectionState != CONNECTION_STATE_CONNECTED && connectionState != CONNECTION_STATE_CONNECTING;
    }

    /** Not connected, whatever is in progress. */
    public boolean isNotConnected2() {
        return !isConnected();
    }

    /** Opens the session on a worker thread; does nothing while connected or connecting. */
    public void connect() {
        final int myAttempt;
        synchronized (lock) {
            if (connectionState == CONNECTION_STATE_CONNECTING || isConnected()) {
                return;
            }
            myAttempt = ++attempt;
            connectionState = CONNECTION_STATE_CONNECTING;
        }
        final String connectUser = lanSearch ? LAN_USER : user;
        final String connectPassword = lanSearch ? LAN_PASSWORD : password;
        Thread worker = new Thread(() -> openSession(myAttempt, connectUser, connectPassword), "camera-connect-" + uid);
        worker.setDaemon(true);
        worker.start();
    }

    private void openSession(int myAttempt, String connectUser, String connectPassword) {
        TGLog.i(TAG, "[connect] uid = " + uid + ", lan = " + lanSearch);
        // the state itself was set by connect; a disconnect since then must not be undone here
        for (OnICameraListener l : listeners) {
            l.receiveUpdateConnectStates(CONNECTION_STATE_CONNECTING);
        }
        int state;
        P2PSession opened = null;
        try {
            opened = P2PLink.connect(uid, connectUser, connectPassword, CONNECT_TIMEOUT_MS);
            state = CONNECTION_STATE_CONNECTED;
        } catch (P2PException e) {
            state = stateOf(e.code);
        }
        synchronized (lock) {
            if (myAttempt != attempt) {
                if (opened != null) {
                    opened.close();
                }
                return;
            }
            if (opened != null) {
                session = opened;
                checkPwd = connectPassword;
                mode = lanSearch ? MODE_LAN : MODE_P2P;
            }
        }
        if (opened != null) {
            final P2PSession s = opened;
            s.start(new SessionListener(s));
        }
        TGLog.i(TAG, "[connect] uid = " + uid + ", state = " + state);
        synchronized (lock) {
            if (myAttempt != attempt || (opened != null && session != opened)) {
                return;
            }
            updateState(state);
        }
    }

    private static int stateOf(int code) {
        switch (code) {
            case P2PLink.ERR_UNKNOWN_DEVICE:
                return CONNECTION_STATE_UNKNOWN_DEVICE;
            case P2PLink.ERR_WRONG_PASSWORD:
                return CONNECTION_STATE_WRONG_PASSWORD;
            case P2PLink.ERR_TIMEOUT:
                return CONNECTION_STATE_TIMEOUT;
            default:
                return CONNECTION_STATE_CONNECT_FAILED;
        }
    }

    /** Closes the session; listeners stay registered and hear no state for it. */
    public void disconnect() {
        P2PSession s;
        synchronized (lock) {
            attempt++;
            s = session;
            session = null;
            connectionState = CONNECTION_STATE_NONE;
        }
        liveVideo = false;
        audioRunning = false;
        speaking = false;
        if (s != null) {
            s.close();
        }
    }

    /** Logs in again, with the password set by disableLanSearch. */
    public void reSendPwd() {
        disconnect();
        connect();
    }

    /** Connect through the device's own access point, with its fixed login. */
    public void enableLanSearch() {
        lanSearch = true;
    }

    /** Connect through the P2P network with this password. */
    public void disableLanSearch(String password) {
        lanSearch = false;
        if (password != null) {
            this.password = password;
        }
    }

    public boolean isEnableLanSearch() {
        return lanSearch;
    }

    /** The password used outside LAN search. */
    public String getPassword() {
        return password;
    }

    private void updateState(int state) {
        connectionState = state;
        for (OnICameraListener l : listeners) {
            l.receiveUpdateConnectStates(state);
        }
    }

    // ---- commands ----

    /** Sends one IO-control command; false when there is no open session. */
    public boolean sendIOCtrl(int type, byte[] data) {
        P2PSession s = session;
        if (s == null || !s.isOpen()) {
            TGLog.d(TAG, "[sendIOCtrl] not connected, type = " + type);
            return false;
        }
        return s.sendIOCtrl(type, data == null ? new byte[0] : data);
    }

    protected static byte[] ints(int... values) {
        ByteBuffer buf = ByteBuffer.allocate(Math.max(8, values.length * 4)).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            buf.putInt(v);
        }
        return buf.array();
    }

    // ---- live view, audio, talk ----

    public void startShow() {
        liveVideo = true;
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, ints(CHANNEL_MAIN));
    }

    public void stopShow() {
        liveVideo = false;
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, ints(CHANNEL_MAIN));
    }

    /** The small second stream, delivered to receiveVideoMiniData. */
    public void startShowMini() {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, ints(CHANNEL_MINI));
    }

    public void stopShowMini() {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, ints(CHANNEL_MINI));
    }

    /** Another lens of a multi-lens device (channel 1..3), delivered to receiveSubVideoData. */
    public void startShowOnSharedChannel(int channel) {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, ints(channel + 1));
    }

    public void stopShowOnSharedChannel(int channel) {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, ints(channel + 1));
    }

    public boolean isRunningLiveVideo() {
        return liveVideo;
    }

    public void startAudio() {
        audioRunning = true;
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, ints(CHANNEL_MAIN));
    }

    public void stopAudio() {
        audioRunning = false;
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, ints(CHANNEL_MAIN));
    }

    /** Asks the device to play the phone's voice; the answer goes to the OnSpeakCommandCallback. */
    public void startSpeaking() {
        speaking = sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, ints(CHANNEL_MAIN));
    }

    public void stopSpeaking() {
        speaking = false;
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP, ints(CHANNEL_MAIN));
    }

    /**
     * One chunk of recorded talk-back audio (16-bit PCM), sent A-law encoded; flag is the device's
     * audio flag (sample rate and bits).
     */
    public void sendAudioData(byte[] data, int flag) {
        P2PSession s = session;
        if (s == null || !speaking || data == null) {
            return;
        }
        byte[] alaw = new byte[data.length / 2];
        new G711A().encode(data, 0, alaw.length * 2, alaw);
        FrameInfo info = new FrameInfo();
        info.codecId = FrameInfo.CODEC_G711A;
        info.flags = flag;
        info.timestamp = System.currentTimeMillis();
        s.sendAudio(CHANNEL_MAIN, info, alaw);
    }

    /** One frame of the phone's camera in a video call, sent to the device (AVC, else MJPEG pictures). */
    public void sendVideoData(byte[] data, boolean keyFrame, boolean avc) {
        P2PSession s = session;
        if (s == null || data == null) {
            return;
        }
        FrameInfo info = new FrameInfo();
        info.codecId = avc ? FrameInfo.CODEC_H264 : FrameInfo.CODEC_MJPEG;
        info.flags = keyFrame ? FrameInfo.FLAG_KEY_FRAME : 0;
        info.timestamp = System.currentTimeMillis();
        s.sendVideo(CHANNEL_MAIN, info, data);
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    // ---- device commands used by the live view ----

    /** PTZ move (command) on a lens channel. */
    public void sendPTZCMD(int command, int channel) {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) command).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) channel).array());
    }

    /** A short PTZ step (command) on a lens channel. */
    public void sendPTZCMDShort(int command, int channel) {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) command).put((byte) 1).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) channel).array());
    }

    public void getBatteryStatusCMD() {
        sendIOCtrl(CameraCommands.TCI_CMD_GET_BATTERY_STATUS_REQ, ints(0));
    }

    public void getSignalLevelCMD() {
        sendIOCtrl(CameraCommands.TCI_CMD_GET_SIGNAL_LEVEL_REQ, ints(0));
    }

    /** Opens (1) or closes (0) the device: its camera sleeps while closed. */
    public void setCloseCMD(int status) {
        sendIOCtrl(CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ, ints(status));
    }

    public void setMicrophoneCMD(int enable) {
        sendIOCtrl(CameraCommands.IOTYPE_USEREX_IPCAM_SET_MICROPHONE_REQ, ints(0, enable));
    }

    public void setEnterSetupCMD() {
        sendIOCtrl(CameraCommands.TCI_CMD_ENTER_SETUP_REQ, ints(0));
    }

    public void getZoomOr2LensesCMD() {
        getZoomOr2LensesCMD(0);
    }

    public void getZoomOr2LensesCMD(int channel) {
        sendIOCtrl(CameraCommands.TCI_CMD_GET_PTZ_POS_REQ, ints(channel));
    }

    public void set2LensesCmd(int value) {
        sendIOCtrl(CameraCommands.TCI_CMD_SET_LENSES_REQ, ints(value));
    }

    public void get2LensesCapZoomCMD() {
        sendIOCtrl(CameraCommands.TCI_CMD_GET_LENSES_CAP_REQ, ints(0));
    }

    public void setPrimaryViewCmd(int type) {
        sendIOCtrl(CameraCommands.TCI_CMD_SET_PRIMARY_VIEW_REQ, ints(type));
    }

    public void getPrimaryViewCmd() {
        sendIOCtrl(CameraCommands.TCI_CMD_GET_PRIMARY_VIEW_REQ, ints(0));
    }

    // ---- SD-card playback ----

    /** Asks for the recordings of a day ("yyyy-MM-dd"); the reply goes to the playback listener. */
    public void playback_GetRecordList(String day) {
        long millis;
        try {
            millis = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException | NullPointerException e) {
            TGLog.e(TAG, "[playback_GetRecordList] bad day " + day);
            return;
        }
        byte[] time = new AVIOCTRLDEFs.STimeDay(millis).toByteArray();
        byte[] req = new byte[16];
        System.arraycopy(time, 0, req, 0, 8);
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_RECORDLIST_REQ, req);
    }

    /**
     * Plays the recording from timePart (seconds since 1970); isPlay false only seeks. Frames come
     * on the playback channel, flagged as playback.
     */
    public void playback_PlayRecord(long timePart, boolean isPlay, int channel) {
        liveVideo = false;
        byte[] time = new AVIOCTRLDEFs.STimeDay(timePart * 1000L).toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START).putInt(isPlay ? channel : -1).put(time);
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, buf.array());
    }

    public void playback_speed(int speed) {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, ints(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SPEED, speed, 0, 0, 0));
    }

    public void playback_stopShow() {
        sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, ints(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, 0, 0, 0));
    }

    // ---- what the session delivers ----

    private final class SessionListener implements P2PSession.Listener {
        private final P2PSession owner;

        SessionListener(P2PSession owner) {
            this.owner = owner;
        }

        @Override
        public void onIOCtrl(int type, byte[] data) {
            if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT && data.length >= 8) {
                onSetResult(readInt(data, 0), readInt(data, 4));
            } else if (type == CameraCommands.TCI_CMD_CALL_STATE_REPORT && data.length >= 4) {
                Consumer<Integer> callState = onDeviceUpdateCallState;
                if (callState != null) {
                    callState.accept(readInt(data, 0));
                }
            }
            for (OnICameraListener l : listeners) {
                l.receiveIOCtrlData(type, data);
            }
            OnICameraPlaybackListener p = playbackListener;
            if (p != null) {
                p.receiveIOCtrlData(type, data);
            }
        }

        @Override
        public void onVideo(int channel, FrameInfo info, byte[] data) {
            AVFrames frames = toFrames(info, data, channel == CHANNEL_PLAYBACK);
            for (OnICameraAVListener l : avListeners) {
                if (channel == CHANNEL_MINI) {
                    l.receiveVideoMiniData(frames);
                } else if (channel >= 2) {
                    l.receiveSubVideoData(frames);
                } else {
                    l.receiveVideoData(frames);
                }
            }
        }

        @Override
        public void onAudio(int channel, FrameInfo info, byte[] data) {
            if (!audioRunning) {
                return;
            }
            AVFrames frames = toFrames(info, data, false);
            for (OnICameraAVListener l : avListeners) {
                l.receiveAudioData(frames);
            }
        }

        @Override
        public void onClosed(int reason) {
            boolean lost;
            synchronized (lock) {
                lost = reason != P2PSession.CLOSED_LOCALLY && session == owner;
                if (lost) {
                    session = null;
                }
            }
            if (lost) {
                TGLog.i(TAG, "[onClosed] session lost, uid = " + uid);
                liveVideo = false;
                updateState(reason == P2PSession.CLOSED_BY_PEER ? CONNECTION_STATE_REMOTE_CLOSE : CONNECTION_STATE_DISCONNECTED);
            }
        }
    }

    private void onSetResult(int cmd, int result) {
        if (cmd == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART) {
            OnSpeakCommandCallback callback = speakCommandCallback;
            if (result != 0) {
                speaking = false;
            }
            if (callback != null) {
                if (result == 0) {
                    callback.onSuccess();
                } else {
                    callback.onNotAllowed();
                }
            }
        }
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    /** Wraps one received frame for the listeners. */
    protected AVFrames toFrames(FrameInfo info, byte[] data, boolean playback) {
        AVFrames frames = new AVFrames(info.flags, data, info.timestamp);
        frames.setMediaCodec(info.codecId);
        frames.setSortNo(info.frameNo);
        frames.setSubType(info.camIndex);
        frames.setPlayback(playback);
        return frames;
    }

    /** The lens position as the live view keeps it (a float zoom value); the device takes whole numbers. */
    public void set2LensesCmd(float value) {
        set2LensesCmd((int) value);
    }
}
