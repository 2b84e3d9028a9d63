// Stand-in for the P2P library's device side and the camera itself: a simulated camera on loopback.
package net.p2plink;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera that listens on 127.0.0.1 and a free port. Each connection logs in with a uuid and
 * password, then sends IO-control commands. The answer to each command number is in one handler
 * table ({@link #handle}); a number with no handler is taken as a setting: its data is kept and a
 * set result (type 1: command, result 0) is returned. Settings are kept per uuid for as long as the
 * device runs, so a value set on one connection reads back on the next.
 */
public final class SimulatedDevice {

    /** Looks a device up in the stand-in cloud's device list (uuid -> its fields), or null. */
    public interface DeviceDirectory {
        Map<String, Object> device(String uuid);
    }

    /** The login a device accepts on its own access point, whatever its cloud password. */
    public static final String AP_USER = "icam365";
    public static final String AP_PASSWORD = "12345";

    /** Answers one command; the peer replies through {@link Peer#reply} or {@link Peer#setResult}. */
    public interface Handler {
        void handle(Peer peer, byte[] data);
    }

    /** What the device keeps for one uuid. */
    public static final class DeviceState {
        public final String uuid;
        public volatile String password;
        /** Raw payloads of the commands last set, by command number. */
        public final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
        /** Every command received, in order (number, data), for checks. */
        public final List<Object[]> received = new CopyOnWriteArrayList<>();
        /** Talk-back audio bytes received from the phone. */
        public volatile int speakBytes;
        /** Video frames the phone sent in a call, and the call state it last set (1104: 1 answered). */
        public volatile int phoneVideoFrames;
        public volatile int callState;
        public volatile String featureJson;
        public volatile String deviceType = "camera";
        /** The memory card's size in MB; 0: no card. */
        public volatile int sdCardMb = SD_TOTAL_MB;
        /** The SIM card in use: 2 internal, 1 external. */
        public volatile int simCard = 2;
        /** Power: 1 plugged in, 0 on battery; the battery level in percent. */
        public volatile int charging = BATTERY_MODE;
        public volatile int battery = BATTERY_LEVEL;
        /** Preset points by lens channel, then point number. */
        public final Map<Integer, Map<Integer, byte[]>> presets = new ConcurrentHashMap<>();

        DeviceState(String uuid) {
            this.uuid = uuid;
        }

        public byte[] setting(int cmd) {
            return settings.get(cmd);
        }

        /** Free card space in MB: all of it once formatted, else 1200 MB recorded. */
        int sdFreeMb() {
            return settings.containsKey(CMD_FORMAT_STORAGE) ? sdCardMb : Math.max(0, sdCardMb - 1200);
        }
    }

    /** Command numbers of the device protocol that this class answers itself. */
    public static final int CMD_SET_RESULT = 0x0001;
    public static final int CMD_START_SHOW = 0x01FF;
    public static final int CMD_STOP_SHOW = 0x02FF;
    public static final int CMD_AUDIO_START = 0x0300;
    public static final int CMD_AUDIO_STOP = 0x0301;
    public static final int CMD_SPEAKER_START = 0x0350;
    public static final int CMD_SPEAKER_STOP = 0x0351;
    public static final int CMD_SET_RECORD = 0x0310;
    public static final int CMD_GET_RECORD = 0x0312;
    public static final int CMD_SET_STREAMCTRL = 0x0320;
    public static final int CMD_GET_STREAMCTRL = 0x0322;
    public static final int CMD_SET_MOTIONDETECT = 0x0324;
    public static final int CMD_GET_MOTIONDETECT = 0x0326;
    public static final int CMD_DEVINFO = 0x0330;
    public static final int CMD_SET_VIDEOMODE = 0x0370;
    public static final int CMD_GET_VIDEOMODE = 0x0372;
    public static final int CMD_FORMAT_STORAGE = 0x0380;
    public static final int CMD_RECORD_PLAYCONTROL = 0x031A;
    public static final int CMD_RECORD_LIST = 0x8000;
    public static final int CMD_RECORD_LIST_RESP = 0x8001;
    public static final int CMD_GET_FEATURE = 0x8024;
    public static final int CMD_PTZ = 0x1001;
    /** The PTZ command (first byte of CMD_PTZ) that calibrates the pan-tilt. */
    public static final int PTZ_CALIBRATE = 35;
    /** The channel that starts and stops the second picture of a two-lens or multi-channel camera. */
    public static final int CHANNEL_MINI = 9;
    public static final int CMD_SET_NIGHT_VISION = 32792;
    public static final int CMD_SET_DOUBLE_LIGHT = 32788;
    public static final int CMD_SET_MOTION_TRACKER = 32802;
    /** Whether the detection area shows in live view: set 826 (show int), get 828. */
    public static final int CMD_GET_MDAREA_STATE = 828;

    /** Playback control commands (first int of CMD_RECORD_PLAYCONTROL). */
    public static final int PLAY_PAUSE = 0x00;
    public static final int PLAY_STOP = 0x01;
    public static final int PLAY_SPEED = 0x05;
    public static final int PLAY_START = 0x10;

    /**
     * Set commands (N) whose value is read back with N + 2: LED, PIR, AI, AI discern, power
     * strategy, sensitivity, parking scene, volume, LCD PIR, eye shield.
     */
    static final int[] TCI_SETTERS = {808, 812, 840, 850, 884, 1058, 0x446, 0x32C, 0x348, 1164, 1074, 868, 1078,
            1124, 1128, 1156, 1160, 0x9008, 0x9018};

    /** Preset points: get 1106 (capability or list), set/delete 1108; cruise tracks: get 1142, set 1140. */
    public static final int CMD_GET_PRESETS = 1106;
    public static final int CMD_GET_BUZZER = 32822;
    public static final int CMD_GET_ALARM_TONE = 1052;
    public static final int CMD_SET_PRESETS = 1108;
    public static final int CMD_GET_TRACKS = 1142;
    public static final int CMD_SET_TRACKS = 1140;
    public static final int MAX_PRESETS = 8;
    static final int PRESET_SIZE = 52;

    /** Battery (1062 -> 1063: power mode, level, low-battery threshold) and signal (1064 -> 1065: network, level). */
    public static final int CMD_GET_BATTERY = 1062;
    public static final int CMD_GET_SIGNAL = 1064;
    public static final int BATTERY_MODE = 0;
    public static final int BATTERY_LEVEL = 80;
    public static final int BATTERY_LOW = 20;
    public static final int SIGNAL_NETWORK = 1;
    public static final int SIGNAL_LEVEL = 75;
    /** Power strategy get (set is 1164). */
    public static final int CMD_GET_POWER_STRATEGY = 1166;
    /** A call: the device reports its call state (3 canceled, 4 declined); the phone sets its own (1 answered). */
    public static final int CMD_CALL_STATE_REPORT = 1103;
    public static final int CMD_ANSWER_CALL = 1104;
    /** Days with SD recordings (0x800A -> 0x800B), and how many days back the card reaches. */
    public static final int CMD_RECORD_DAYS = 0x800A;
    public static final int RECORD_DAYS = 7;

    /** Feeder: limits get, timed tasks get (set is 2 below). */
    public static final int CMD_FEEDER_GET_CONFIG = 0x9032;
    public static final int CMD_FEEDER_GET_TASKS = 0x9036;
    public static final int FEEDER_MAX_PORTIONS = 6;
    public static final int FEEDER_TRAY = 12;
    public static final int FEEDER_MAX_TASKS = 8;

    /** Yard lamp: detector get, timed tasks get (set is 2 below). */
    public static final int CMD_LAMP_GET_DETECTOR = 0x9042;
    public static final int CMD_LAMP_GET_TIMING = 0x9046;

    /** SIM card get (set is 2 below: status 1 external, 2 internal) and the ICCIDs of the internal and external card. */
    public static final int CMD_GET_SIM = 0x9052;
    public static final String SIM_ICCID = "89860000000000000001";
    public static final String SIM_ICCID_EXTERNAL = "89860000000000000002";

    /** Sitting reminder get (set is 2 below). */
    public static final int CMD_GET_SIT_REMIND = 0x9062;

    /** Total and free SD space in MB reported by the device info. */
    public static final int SD_TOTAL_MB = 30_000;

    private static SimulatedDevice shared;

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, DeviceState> devices = new ConcurrentHashMap<>();
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile DeviceDirectory directory;

    /** The device the P2P stand-in reaches when no address is set; started on first use. */
    public static synchronized SimulatedDevice shared() {
        if (shared == null) {
            shared = new SimulatedDevice();
            try {
                shared.start();
            } catch (IOException e) {
                throw new IllegalStateException("simulated device could not listen", e);
            }
        }
        return shared;
    }

    public SimulatedDevice() {
        installDefaultHandlers();
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "sim-device-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        for (Peer peer : peers) {
            peer.close();
        }
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
    }

    /** Adds or replaces the handler of one command number. */
    public void handle(int cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    /** The state of one device, created on first use (any uuid is a device, with any password). */
    public DeviceState device(String uuid) {
        return devices.computeIfAbsent(uuid, DeviceState::new);
    }

    /**
     * Takes each device's password, type and features from the cloud's device list (for example
     * CloudState::deviceByUuid). A device on the list requires its password over P2P; on its access
     * point (uuid prefix_uuid) it takes the fixed AP login.
     */
    public void useDeviceList(DeviceDirectory directory) {
        this.directory = directory;
    }

    /** Applies what the cloud lists for the uuid; returns the password the login needs (null: any). */
    String requiredPassword(DeviceState state, String user) {
        DeviceDirectory dir = directory;
        Map<String, Object> listed = null;
        if (dir != null) {
            listed = dir.device(state.uuid);
            int cut = state.uuid.indexOf('_');
            if (listed == null && cut > 0) {
                listed = dir.device(state.uuid.substring(cut + 1));
            }
        }
        if (listed != null) {
            Object type = listed.get("device_type");
            if (type != null) {
                state.deviceType = String.valueOf(type);
            }
            Object features = listed.get("features");
            if (features instanceof String && state.featureJson == null) {
                state.featureJson = (String) features;
            }
            if (AP_USER.equals(user)) {
                return AP_PASSWORD;
            }
            Object pw = listed.get("password");
            if (pw != null && state.password == null) {
                return String.valueOf(pw);
            }
        }
        return state.password;
    }

    /** Makes a device require this password at login (null accepts any). */
    public void setPassword(String uuid, String password) {
        device(uuid).password = password;
    }

    /** Drops every connection to the device, as when it goes offline for a moment. */
    public void dropConnections(String uuid) {
        for (Peer peer : peers) {
            if (peer.state != null && peer.state.uuid.equals(uuid)) {
                peer.close();
            }
        }
    }

    /** The device ends its sessions itself (it says bye), as when it hangs up a call. */
    public void hangUp(String uuid) {
        for (Peer peer : peers) {
            if (peer.state != null && peer.state.uuid.equals(uuid)) {
                peer.send(FrameIO.KIND_BYE, 0, new byte[0]);
                peer.close();
            }
        }
    }

    /** Sends one IO-control message from the device to every phone connected to it. */
    public void report(String uuid, int type, byte[] data) {
        for (Peer peer : peers) {
            if (peer.state != null && peer.state.uuid.equals(uuid)) {
                peer.reply(type, data);
            }
        }
    }

    private void acceptLoop() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try {
                Socket socket = s.accept();
                Peer peer = new Peer(socket);
                peers.add(peer);
                Thread t = new Thread(peer::run, "sim-device-peer");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- the handler table ----

    private void installDefaultHandlers() {
        handle(CMD_START_SHOW, (p, d) -> {
            int channel = d.length >= 4 ? FrameIO.readInt(d, 0) : 0;
            if (channel == CHANNEL_MINI) {
                p.startMini();
            } else {
                p.startVideo(channel, false);
            }
        });
        handle(CMD_STOP_SHOW, (p, d) -> {
            if (d.length >= 4 && FrameIO.readInt(d, 0) == CHANNEL_MINI) {
                p.stopMini();
            } else {
                p.stopVideo();
            }
        });
        handle(CMD_AUDIO_START, (p, d) -> p.startAudio());
        handle(CMD_AUDIO_STOP, (p, d) -> p.stopAudio());
        handle(CMD_SPEAKER_START, (p, d) -> p.setResult(CMD_SPEAKER_START, 0));
        handle(CMD_SPEAKER_STOP, (p, d) -> p.setResult(CMD_SPEAKER_STOP, 0));
        // get commands answer with what the matching set command left (channel, value, ...)
        getter(CMD_GET_MOTIONDETECT, CMD_SET_MOTIONDETECT, new byte[]{0, 0, 0, 0, 1, 0, 0, 0, 50, 0, 0, 0, 0, 0, 0, 0});
        getter(CMD_GET_RECORD, CMD_SET_RECORD, new byte[8]);
        getter(CMD_GET_STREAMCTRL, CMD_SET_STREAMCTRL, new byte[]{0, 0, 0, 0, 1, 0, 0, 0});
        getter(CMD_GET_VIDEOMODE, CMD_SET_VIDEOMODE, new byte[8]);
        for (int set : new int[]{CMD_SET_MOTIONDETECT, CMD_SET_RECORD, CMD_SET_STREAMCTRL, CMD_SET_VIDEOMODE}) {
            // TUTK-style set replies: own response number, result int 0
            handle(set, (p, d) -> {
                p.state.settings.put(set, d);
                p.reply(set + 1, new byte[8]);
            });
        }
        // the TCI convention: set N is read back by get N + 2, answered as N + 3
        for (int set : TCI_SETTERS) {
            getter(set + 2, set, new byte[64]);
        }
        // the power strategy reads back as mode, record seconds and an empty task list until set
        getter(CMD_GET_POWER_STRATEGY, CMD_GET_POWER_STRATEGY - 2, new byte[]{0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0});
        handle(CMD_GET_BATTERY, (p, d) -> p.reply(CMD_GET_BATTERY + 1, ints(p.state.charging, p.state.battery, BATTERY_LOW)));
        handle(CMD_GET_SIGNAL, (p, d) -> p.reply(CMD_GET_SIGNAL + 1, ints(SIGNAL_NETWORK, SIGNAL_LEVEL)));
        handle(CMD_ANSWER_CALL, (p, d) -> {
            p.state.callState = d.length >= 4 ? FrameIO.readInt(d, 0) : 0;
            p.setResult(CMD_ANSWER_CALL, 0);
        });
        handle(CMD_RECORD_DAYS, (p, d) -> p.reply(CMD_RECORD_DAYS + 1, recordDays()));
        // a feeder: its limits (portions, tray, timed tasks) and its timed tasks (none until set)
        handle(CMD_FEEDER_GET_CONFIG, (p, d) -> p.reply(CMD_FEEDER_GET_CONFIG + 1, ints(FEEDER_MAX_PORTIONS, FEEDER_TRAY, FEEDER_MAX_TASKS)));
        getter(CMD_FEEDER_GET_TASKS, CMD_FEEDER_GET_TASKS - 2, new byte[4]);
        // a yard lamp: detector off and no timed tasks (a JSON list) until set
        getter(CMD_LAMP_GET_DETECTOR, CMD_LAMP_GET_DETECTOR - 2, new byte[8]);
        getter(CMD_LAMP_GET_TIMING, CMD_LAMP_GET_TIMING - 2, "[]".getBytes(StandardCharsets.UTF_8));
        // a 4G device's SIM: the internal card (status 2) in use until switched; read back with that card's ICCID
        handle(CMD_GET_SIM - 2, (p, d) -> {
            p.state.settings.put(CMD_GET_SIM - 2, d);
            int card = d.length >= 4 ? FrameIO.readInt(d, 0) : 0;
            if (card == 1 || card == 2) p.state.simCard = card;
            p.setResult(CMD_GET_SIM - 2, card == 1 || card == 2 ? 0 : -1);
        });
        handle(CMD_GET_SIM, (p, d) -> p.reply(CMD_GET_SIM + 1, sim(p.state.simCard)));
        // a reading companion's sitting reminder: off (0 minutes) until set
        getter(CMD_GET_SIT_REMIND, CMD_GET_SIT_REMIND - 2, new byte[8]);
        // network settings: set 1120 is kept and read back by 1122 as 1123; DHCP with the address it gave until set
        getter(1122, 1120, ipConfig(1, "192.168.1.23", "255.255.255.0", "192.168.1.1", "192.168.1.1", "8.8.8.8"));
        // the microphone: set 32820 (channel, enable) is kept, read back by 32818 as 32819; on until set
        getter(32818, 32820, ints(0, 1));
        // the buzzer (alarm sound): set 32824 (enable int) answered by 32825, read back by 32822 as 32823 (channel, enable)
        handle(CMD_GET_BUZZER + 2, (p, d) -> {
            p.state.settings.put(CMD_GET_BUZZER + 2, d);
            p.reply(CMD_GET_BUZZER + 3, new byte[4]);
        });
        handle(CMD_GET_BUZZER, (p, d) -> {
            byte[] v = p.state.settings.get(CMD_GET_BUZZER + 2);
            p.reply(CMD_GET_BUZZER + 1, ints(0, v == null ? 1 : FrameIO.readInt(v, 0)));
        });
        // the detection area's display switch: 826 is kept as a setting, 828 answers 829 (channel, show)
        handle(CMD_GET_MDAREA_STATE, (p, d) -> {
            byte[] v = p.state.settings.get(CMD_GET_MDAREA_STATE - 2);
            p.reply(CMD_GET_MDAREA_STATE + 1, ints(0, v == null ? 0 : FrameIO.readInt(v, 0)));
        });
        // alarm tones: 1052 answers 1053 (formats wav, codec G.711A, one codec; at 28 the tone last set by 1054, its id first)
        handle(CMD_GET_ALARM_TONE, (p, d) -> {
            byte[] v = p.state.settings.get(CMD_GET_ALARM_TONE + 2);
            p.reply(CMD_GET_ALARM_TONE + 1, ints(1, 2, 1, 2, 0, 0, 0, v == null ? 0 : FrameIO.readInt(v, 0)));
        });
        handle(CMD_SET_PRESETS, (p, d) -> p.updatePresets(d));
        handle(CMD_GET_PRESETS, (p, d) -> {
            if (d.length >= 2 && d[0] == 1) {
                byte[] r = new byte[8];
                r[0] = 1;
                FrameIO.putInt(r, 4, MAX_PRESETS);
                p.reply(CMD_GET_PRESETS + 1, r);
            } else {
                p.reply(CMD_GET_PRESETS + 1, p.presetList(d.length >= 3 ? d[2] : 0));
            }
        });
        handle(CMD_GET_TRACKS, (p, d) -> {
            if (d.length >= 2 && d[0] == 1) {
                byte[] r = new byte[8];
                r[0] = 1;
                FrameIO.putInt(r, 4, 4);
                p.reply(CMD_GET_TRACKS + 1, r);
            } else {
                // no track yet: the list header alone (named records, no tracks, 10 seconds a point)
                byte[] v = p.state.settings.get(CMD_SET_TRACKS);
                p.reply(CMD_GET_TRACKS + 1, v != null ? v : new byte[]{0, 0, 0, 0, 1, 0, 0, 0, 10, 0, 0, 0});
            }
        });
        handle(CMD_DEVINFO, (p, d) -> {
            byte[] r = new byte[56];
            byte[] model = "SIM-CAM".getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(model, 0, r, 0, model.length);
            byte[] vendor = "SIM".getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(vendor, 0, r, 16, vendor.length);
            FrameIO.putInt(r, 32, 0x01000000);
            FrameIO.putInt(r, 36, 1);
            FrameIO.putInt(r, 40, p.state.sdCardMb);
            FrameIO.putInt(r, 44, p.state.sdFreeMb());
            p.reply(CMD_DEVINFO + 1, r);
        });
        handle(CMD_FORMAT_STORAGE, (p, d) -> {
            p.state.settings.put(CMD_FORMAT_STORAGE, d);
            p.reply(CMD_FORMAT_STORAGE + 1, new byte[8]);
        });
        handle(CMD_GET_FEATURE, (p, d) -> {
            // unless told otherwise, what this camera has: a speaker for talk-back and a microphone;
            // the list also names the memory card's space in MB (total, free), as the device info does
            String json = p.state.featureJson;
            com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(json == null ? "{\"uuid\":\"" + p.state.uuid
                    + "\",\"feature\":{\"supportSpeaker\":\"1\",\"supportMicrophone\":\"1\"}}" : json).getAsJsonObject();
            answer.getAsJsonObject("feature").addProperty("total", String.valueOf(p.state.sdCardMb));
            answer.getAsJsonObject("feature").addProperty("free", String.valueOf(p.state.sdFreeMb()));
            p.reply(CMD_GET_FEATURE + 1, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        // a PTZ move gets no answer; a calibration answers with the set result once done
        handle(CMD_PTZ, (p, d) -> {
            if (d.length > 0 && d[0] == PTZ_CALIBRATE) {
                p.setResult(CMD_PTZ, 0);
            }
        });
        // night vision: set 32792 is kept and answered 32793
        handle(CMD_SET_NIGHT_VISION, (p, d) -> {
            p.state.settings.put(CMD_SET_NIGHT_VISION, d);
            p.reply(CMD_SET_NIGHT_VISION + 1, new byte[8]);
        });
        // the light switch: set 32788 is kept and answered 32789; get 32786 answers 32787 (the switch at offset 8)
        handle(32788, (p, d) -> {
            p.state.settings.put(32788, d);
            p.reply(32789, new byte[8]);
        });
        handle(32786, (p, d) -> p.reply(32787, ints(0, 0, p.state.settings.containsKey(32788) ? FrameIO.readInt(p.state.settings.get(32788), 0) : 0)));
        handle(CMD_RECORD_LIST, (p, d) -> p.sendRecordList(d));
        handle(CMD_RECORD_PLAYCONTROL, (p, d) -> p.playControl(d));
        // the double light: set 32788 (mode int) answered 32789, read back by 32786 as 32787 (mode at byte 8)
        // the motion tracker: set 32802 (enable int) answered 32803, read back by 32800 as 32801
        for (int set : new int[]{CMD_SET_DOUBLE_LIGHT, CMD_SET_MOTION_TRACKER}) {
            handle(set, (p, d) -> {
                p.state.settings.put(set, d);
                p.reply(set + 1, new byte[8]);
            });
        }
        handle(CMD_SET_DOUBLE_LIGHT - 2, (p, d) -> {
            byte[] v = p.state.settings.get(CMD_SET_DOUBLE_LIGHT);
            p.reply(CMD_SET_DOUBLE_LIGHT - 1, ints(0, 0, v == null ? 0 : FrameIO.readInt(v, 0)));
        });
        getter(CMD_SET_MOTION_TRACKER - 2, CMD_SET_MOTION_TRACKER, new byte[8]);
    }

    /** Little-endian ints. */
    static byte[] ints(int... values) {
        byte[] r = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            FrameIO.putInt(r, i * 4, values[i]);
        }
        return r;
    }

    /**
     * The days the SD card holds recordings for (every day lists recordings, see SampleMedia): a
     * count int, then year short, month byte, day byte per day, from RECORD_DAYS - 1 days ago to today.
     */
    static byte[] recordDays() {
        java.time.LocalDate today = java.time.LocalDate.now();
        byte[] r = new byte[4 + RECORD_DAYS * 4];
        FrameIO.putInt(r, 0, RECORD_DAYS);
        for (int i = 0; i < RECORD_DAYS; i++) {
            java.time.LocalDate day = today.minusDays(RECORD_DAYS - 1 - i);
            int off = 4 + i * 4;
            r[off] = (byte) day.getYear();
            r[off + 1] = (byte) (day.getYear() >> 8);
            r[off + 2] = (byte) day.getMonthValue();
            r[off + 3] = (byte) day.getDayOfMonth();
        }
        return r;
    }

    /** The ICCID of the card in use (2 internal, 1 external). */
    public static String simIccid(int card) {
        return card == 1 ? SIM_ICCID_EXTERNAL : SIM_ICCID;
    }

    static byte[] sim(int card) {
        byte[] iccid = simIccid(card).getBytes(StandardCharsets.US_ASCII);
        byte[] r = new byte[4 + iccid.length];
        FrameIO.putInt(r, 0, card);
        System.arraycopy(iccid, 0, r, 4, iccid.length);
        return r;
    }

    /** IP settings as 1120 sets them: dhcp int (1 on), then ip, netmask, gateway, dns1, dns2, each a 16-byte text. */
    static byte[] ipConfig(int dhcp, String... addresses) {
        byte[] r = new byte[4 + addresses.length * 16];
        FrameIO.putInt(r, 0, dhcp);
        for (int i = 0; i < addresses.length; i++) {
            byte[] text = addresses[i].getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, r, 4 + i * 16, text.length);
        }
        return r;
    }

    /** getCmd answers getCmd + 1 with the data last set by setCmd, or the default. */
    public void getter(int getCmd, int setCmd, byte[] defaultData) {
        handle(getCmd, (p, d) -> {
            byte[] v = p.state.settings.get(setCmd);
            p.reply(getCmd + 1, v != null ? v : defaultData);
        });
    }

    // ---- one connection ----

    /** One connected phone. */
    public final class Peer {
        private final Socket socket;
        DeviceState state;
        private volatile Thread videoThread;
        private volatile Thread miniThread;
        private volatile Thread audioThread;
        /** Whether the video stream running is a playback. */
        private volatile boolean playbackVideo;

        Peer(Socket socket) {
            this.socket = socket;
        }

        public DeviceState state() {
            return state;
        }

        public void reply(int type, byte[] data) {
            send(FrameIO.KIND_IOCTRL, 0, FrameIO.ioctrl(type, data));
        }

        /** The generic set reply: type 1 with the command and the result (0 = done). */
        public void setResult(int cmd, int result) {
            byte[] r = new byte[8];
            FrameIO.putInt(r, 0, cmd);
            FrameIO.putInt(r, 4, result);
            reply(CMD_SET_RESULT, r);
        }

        private void send(int kind, int channel, byte[] payload) {
            try {
                FrameIO.write(socket.getOutputStream(), kind, channel, payload);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            stopVideo();
            stopMini();
            stopAudio();
            P2PLink.closeQuietly(socket);
            peers.remove(this);
        }

        void run() {
            try {
                FrameIO.Frame hello = FrameIO.read(socket.getInputStream());
                if (hello == null || hello.kind != FrameIO.KIND_HELLO) {
                    close();
                    return;
                }
                String[] parts = new String(hello.payload, StandardCharsets.UTF_8).split("\0", -1);
                String uuid = parts[0];
                String user = parts.length > 1 ? parts[1] : "";
                String password = parts.length > 2 ? parts[2] : "";
                byte[] ack = new byte[4];
                if (uuid.isEmpty()) {
                    FrameIO.putInt(ack, 0, P2PLink.ERR_UNKNOWN_DEVICE);
                } else {
                    state = device(uuid);
                    String required = requiredPassword(state, user);
                    FrameIO.putInt(ack, 0, required == null || required.equals(password) ? P2PLink.OK : P2PLink.ERR_WRONG_PASSWORD);
                }
                send(FrameIO.KIND_HELLO_ACK, 0, ack);
                if (FrameIO.readInt(ack, 0) != P2PLink.OK) {
                    close();
                    return;
                }
                while (true) {
                    FrameIO.Frame f = FrameIO.read(socket.getInputStream());
                    if (f == null || f.kind == FrameIO.KIND_BYE) {
                        break;
                    }
                    if (f.kind == FrameIO.KIND_IOCTRL && f.payload.length >= 4) {
                        int cmd = FrameIO.readInt(f.payload, 0);
                        byte[] data = Arrays.copyOfRange(f.payload, 4, f.payload.length);
                        state.received.add(new Object[]{cmd, data});
                        Handler h = handlers.get(cmd);
                        if (h != null) {
                            h.handle(this, data);
                        } else if (state.settings.containsKey(cmd - 2) && !state.settings.containsKey(cmd)) {
                            // a get of a setting stored by its set command (N - 2)
                            reply(cmd + 1, state.settings.get(cmd - 2));
                        } else {
                            state.settings.put(cmd, data);
                            setResult(cmd, 0);
                        }
                    } else if (f.kind == FrameIO.KIND_SPEAK) {
                        state.speakBytes += Math.max(0, f.payload.length - FrameInfo.SIZE);
                    } else if (f.kind == FrameIO.KIND_VIDEO) {
                        state.phoneVideoFrames++;
                    }
                }
            } catch (IOException ignored) {
                // the phone went away
            }
            close();
        }

        /** Sends a few frames a second on the channel until stopped (playback frames on channel 1). */
        synchronized void startVideo(int channel, boolean playback) {
            stopVideo();
            playbackVideo = playback;
            videoThread = frames("sim-device-video", () -> videoThread, channel, playback ? 1 : channel);
            videoThread.start();
        }

        /** A thread sending the lens's picture five times a second on the channel while current() names it. */
        private Thread frames(String name, java.util.function.Supplier<Thread> current, int lens, int channel) {
            Thread t = new Thread(() -> {
                byte[] jpeg = SampleMedia.jpeg();
                for (int frameNo = 0; current.get() == Thread.currentThread() && !socket.isClosed(); frameNo++) {
                    FrameInfo info = new FrameInfo();
                    info.codecId = FrameInfo.CODEC_MJPEG;
                    info.flags = FrameInfo.FLAG_KEY_FRAME;
                    info.camIndex = lens;
                    info.frameNo = frameNo;
                    info.timestamp = System.currentTimeMillis();
                    send(FrameIO.KIND_VIDEO, channel, FrameInfo.join(info, jpeg));
                    if (!pause(200)) {
                        return;
                    }
                }
            }, name);
            t.setDaemon(true);
            return t;
        }

        void stopVideo() {
            Thread t = videoThread;
            videoThread = null;
            if (t != null) {
                t.interrupt();
            }
        }

        /** Sends the second lens's pictures (lens index 1) on the live channel until stopped. */
        synchronized void startMini() {
            stopMini();
            miniThread = frames("sim-device-video-mini", () -> miniThread, 1, 0);
            miniThread.start();
        }

        void stopMini() {
            Thread t = miniThread;
            miniThread = null;
            if (t != null) {
                t.interrupt();
            }
        }

        synchronized void startAudio() {
            stopAudio();
            Thread t = new Thread(() -> {
                int frameNo = 0;
                byte[] alaw = SampleMedia.g711aTone(320);
                while (audioThread == Thread.currentThread() && !socket.isClosed()) {
                    FrameInfo info = new FrameInfo();
                    info.codecId = FrameInfo.CODEC_G711A;
                    info.frameNo = frameNo++;
                    info.timestamp = System.currentTimeMillis();
                    send(FrameIO.KIND_AUDIO, 0, FrameInfo.join(info, alaw));
                    if (!pause(40)) {
                        return;
                    }
                }
            }, "sim-device-audio");
            t.setDaemon(true);
            audioThread = t;
            t.start();
        }

        void stopAudio() {
            Thread t = audioThread;
            audioThread = null;
            if (t != null) {
                t.interrupt();
            }
        }

        /**
         * Answers a record list request (STimeDay of the day) with 0x8001: a 12-byte header
         * (channel int, total int, index byte, end flag byte, count byte, flag byte) and one 16-byte
         * record per recording (STimeDay start, duration int, event type byte, 3 spare bytes).
         */
        void sendRecordList(byte[] d) {
            int year = d.length >= 2 ? (d[0] & 0xff) | (d[1] & 0xff) << 8 : 2026;
            int month = d.length >= 3 ? d[2] : 1;
            int day = d.length >= 4 ? d[3] : 1;
            List<int[]> records = SampleMedia.recordings(state.uuid, year, month, day);
            byte[] r = new byte[12 + records.size() * 16];
            FrameIO.putInt(r, 4, records.size());
            r[9] = 1;
            r[10] = (byte) records.size();
            for (int i = 0; i < records.size(); i++) {
                int[] rec = records.get(i);
                int off = 12 + i * 16;
                FrameIO.putShort(r, off, year);
                r[off + 2] = (byte) month;
                r[off + 3] = (byte) day;
                r[off + 5] = (byte) (rec[0] / 3600);
                r[off + 6] = (byte) (rec[0] / 60 % 60);
                r[off + 7] = (byte) (rec[0] % 60);
                FrameIO.putInt(r, off + 8, rec[1]);
                r[off + 12] = (byte) rec[2];
            }
            reply(CMD_RECORD_LIST_RESP, r);
        }

        /**
         * Preset message: type short (3 set, 4 delete), channel byte, psp type byte, count int, then
         * 52-byte points whose first int is the point number.
         */
        void updatePresets(byte[] d) {
            if (d.length < 8) {
                setResult(CMD_SET_PRESETS, -1);
                return;
            }
            int type = d[0];
            int channel = d[2];
            int count = FrameIO.readInt(d, 4);
            Map<Integer, byte[]> points = presets(channel);
            for (int i = 0; i < count && 8 + (i + 1) * PRESET_SIZE <= d.length; i++) {
                byte[] point = Arrays.copyOfRange(d, 8 + i * PRESET_SIZE, 8 + (i + 1) * PRESET_SIZE);
                int num = FrameIO.readInt(point, 0);
                if (type == 4) {
                    points.remove(num);
                } else if (points.size() < MAX_PRESETS || points.containsKey(num)) {
                    points.put(num, point);
                } else {
                    setResult(CMD_SET_PRESETS, 1);
                    return;
                }
            }
            setResult(CMD_SET_PRESETS, 0);
        }

        Map<Integer, byte[]> presets(int channel) {
            return state.presets.computeIfAbsent(channel, c -> new java.util.TreeMap<>());
        }

        /** The list reply: type 2, channel, 0, count, points. */
        byte[] presetList(int channel) {
            Map<Integer, byte[]> points = presets(channel);
            byte[] r = new byte[8 + points.size() * PRESET_SIZE];
            r[0] = 2;
            r[2] = (byte) channel;
            FrameIO.putInt(r, 4, points.size());
            int off = 8;
            for (byte[] point : points.values()) {
                System.arraycopy(point, 0, r, off, PRESET_SIZE);
                off += PRESET_SIZE;
            }
            return r;
        }

        /** Playback control: command int, parameter int, STimeDay; replies 0x031B (command, result). */
        void playControl(byte[] d) {
            int command = d.length >= 4 ? FrameIO.readInt(d, 0) : 0;
            if (command == PLAY_START) {
                startVideo(0, true);
            } else if ((command == PLAY_STOP || command == PLAY_PAUSE) && playbackVideo) {
                // the live stream is not the playback's to end
                stopVideo();
            }
            state.settings.put(CMD_RECORD_PLAYCONTROL, d);
            byte[] r = new byte[8];
            FrameIO.putInt(r, 0, command);
            reply(CMD_RECORD_PLAYCONTROL + 1, r);
        }
    }

    private static boolean pause(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Lists the uuids that have connected so far. */
    public List<String> knownDevices() {
        return new ArrayList<>(devices.keySet());
    }
}
