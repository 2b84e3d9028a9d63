/*
 * Builds the device commands the settings pages and the live view send, and parses their replies.
 * Set commands are answered with the generic set result (type 1: command int, result int); a get
 * command N is answered with N + 1 (for the TCI settings, set N is read back with get N + 2).
 * All numbers little-endian.
 */
package com.tg.app.camera;

import android.content.Context;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.TimeActionBean;
import com.welveto.custom.base.DefenceBean;
import com.welveto.custom.base.TemperatureHumiditySettingBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CameraHelper {
    private static final String TAG = "CameraHelper";

    public static final int TCI_CMD_SET_DEFENCE_REQ = 808;
    public static final int TCI_CMD_GET_DEFENCE_REQ = 810;
    public static final int TCI_CMD_GET_BODY_SHOW_BOX_REQ = 842;
    public static final int TCI_CMD_SET_LIGHT_REQ = 850;
    public static final int TCI_CMD_GET_LIGHT_REQ = 852;
    public static final int TCI_CMD_GET_OSD_REQ = 886;
    public static final int TCI_CMD_GET_RUNTIME_STATE_REQ = 1024;
    public static final int TCI_CMD_GET_PTZ_POS_REQ = CameraCommands.TCI_CMD_GET_PTZ_POS_REQ;
    public static final int TCI_CMD_LOCATE_IN_PIC_REQ = 1036;
    public static final int TCI_CMD_GET_ALARMTONE_CAP_REQ = 1052;
    public static final int TCI_CMD_SET_ALARMTONE_REQ = 1054;
    public static final int TCI_CMD_SET_APP_ALARM_REQ = 1098;
    public static final int TCI_CMD_SET_SITPOSE_SENS_REQ = 1100;
    public static final int TCI_CMD_GET_PRESET_POINTS_REQ = 1106;
    public static final int TCI_CMD_SET_PRESET_POINTS_REQ = 1108;
    public static final int TCI_CMD_SET_TEMPERATURE_REQ = 1124;
    public static final int TCI_CMD_GET_TEMPERATURE_REQ = 1126;
    public static final int TCI_CMD_SET_HUMIDITY_REQ = 1128;
    public static final int TCI_CMD_GET_HUMIDITY_REQ = 1130;
    public static final int TCI_CMD_SET_PTZ_TRACKS_REQ = 1140;
    public static final int TCI_CMD_GET_PTZ_TRACKS_REQ = 1142;
    public static final int TCI_CMD_SET_TIMELAPSE_REQ = 1156;
    public static final int TCI_CMD_GET_TIMELAPSE_REQ = 1158;
    public static final int TCI_CMD_SET_TIMER_TASK = 1160;
    public static final int TCI_CMD_GET_TIMER_TASK = 1162;

    /** Preset and track messages: the first short tells capability (1) from a list (2), set (3) or delete (4). */
    public static final short PSP_TYPE_CAPABILITY = 1;
    public static final short PSP_TYPE_LIST = 2;
    public static final short PSP_TYPE_SET = 3;
    public static final short PSP_TYPE_DELETE = 4;

    /** Defence event whose audio alarm the switch turns on and off. */
    public static final int DEFENCE_EVENT_AUDIO = 8;

    static final int PRESET_POINT_SIZE = 52;
    static final int NAME_SIZE = 32;

    private CameraHelper() {
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void send(Camera camera, int cmd, byte[] data) {
        if (camera == null) {
            return;
        }
        if (!camera.sendIOCtrl(cmd, data)) {
            TGLog.d(TAG, "[send] not sent, cmd = " + cmd);
        }
    }

    // ---- the generic set result ----

    public static int getSetCommand(byte[] data) {
        return data == null || data.length < 4 ? 0 : le(data).getInt(0);
    }

    public static int getSetCommandResult(byte[] data) {
        return data == null || data.length < 8 ? -1 : le(data).getInt(4);
    }

    // ---- PTZ ----

    public static void sendPTZCMDShort(Camera camera, int control, int channel) {
        if (camera != null) {
            camera.sendPTZCMDShort(control, channel);
        }
    }

    /** A PTZ move from the joystick: direction (angle), speed as progress of progressMax, on a lens. */
    public static void sendPTZCMDShort(Camera camera, int progress, int progressMax, int angle, int point, int channel) {
        int speed = progressMax <= 0 ? 0 : Math.max(1, progress * 8 / progressMax);
        byte[] data = le(8).put((byte) angle).put((byte) speed).put((byte) point).put((byte) 0)
                .put((byte) 0).put((byte) channel).array();
        send(camera, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, data);
    }

    /** Turns the lens to the tapped point: channel, x and y in 1/10000 of the picture. */
    public static void setLocateInPicPoints(Camera camera, int channel, float xScale, float yScale) {
        send(camera, TCI_CMD_LOCATE_IN_PIC_REQ, le(12).putInt(channel).putInt((int) (xScale * 10000)).putInt((int) (yScale * 10000)).array());
    }

    public static void getPtzPosCMD(Camera camera, int channel) {
        send(camera, TCI_CMD_GET_PTZ_POS_REQ, le(8).putInt(channel).array());
    }

    /** Reply 1035: the layout of Tcis_SetPtzPosReq. */
    public static AVIOCTRLDEFs.Tcis_SetPtzPosReq getPtzPosResp(byte[] data) {
        return AVIOCTRLDEFs.Tcis_SetPtzPosReq.parse(data);
    }

    // ---- preset points (1106 / 1107, set and delete 1108) ----

    public static void getPresetPointsEnableCMD(Camera camera) {
        send(camera, TCI_CMD_GET_PRESET_POINTS_REQ, le(8).putShort(PSP_TYPE_CAPABILITY).array());
    }

    public static void getPresetPointsListCMD(Camera camera, int channel) {
        send(camera, TCI_CMD_GET_PRESET_POINTS_REQ, le(8).putShort(PSP_TYPE_LIST).put((byte) channel).array());
    }

    /** True for the capability reply (type 1: type short, 2 spare bytes, max points int). */
    public static boolean isPresetPointsEnable(byte[] data) {
        return data != null && data.length >= 2 && le(data).getShort(0) == PSP_TYPE_CAPABILITY;
    }

    public static int getPresetPointsMaxPspResp(byte[] data) {
        return data == null || data.length < 8 ? 0 : le(data).getInt(4);
    }

    public static short getPresetPointsTypeResp(byte[] data) {
        return data == null || data.length < 2 ? 0 : le(data).getShort(0);
    }

    /**
     * The list reply (type 2): type short, channel byte, psp type byte, count int, then per point
     * num int, flags int, x int, y int, z float, name[32]. withPos also fills each point's pos.
     */
    public static List<DevicePresetPoints> getPresetPointsResp(byte[] data, boolean withPos) {
        List<DevicePresetPoints> list = new ArrayList<>();
        if (data == null || data.length < 8) {
            return list;
        }
        ByteBuffer buf = le(data);
        int channel = data[2];
        int count = buf.getInt(4);
        for (int i = 0; i < count && 8 + (i + 1) * PRESET_POINT_SIZE <= data.length; i++) {
            int off = 8 + i * PRESET_POINT_SIZE;
            DevicePresetPoints p = new DevicePresetPoints();
            p.num = buf.getInt(off);
            p.flags = buf.getInt(off + 4);
            p.x = buf.getInt(off + 8);
            p.y = buf.getInt(off + 12);
            p.z = buf.getFloat(off + 16);
            p.name = cString(data, off + 20, NAME_SIZE);
            if (withPos) {
                AVIOCTRLDEFs.Tcis_SetPtzPosReq pos = new AVIOCTRLDEFs.Tcis_SetPtzPosReq();
                pos.channel = channel;
                pos.x = p.x;
                pos.y = p.y;
                pos.z = p.z;
                pos.flags = p.flags;
                p.pos = pos;
            }
            list.add(p);
        }
        return list;
    }

    /** Saves a preset at the current position (type 3); the device answers with the set result for 1108. */
    public static void setPresetPoints(Camera camera, byte channel, byte pspType, DevicePresetPoints point) {
        send(camera, TCI_CMD_SET_PRESET_POINTS_REQ, presetMessage(PSP_TYPE_SET, channel, pspType, java.util.Collections.singletonList(point)));
    }

    public static void deletedPresetPoints(Camera camera, byte channel, byte pspType, List<DevicePresetPoints> points) {
        send(camera, TCI_CMD_SET_PRESET_POINTS_REQ, presetMessage(PSP_TYPE_DELETE, channel, pspType, points));
    }

    static byte[] presetMessage(short type, byte channel, byte pspType, List<DevicePresetPoints> points) {
        int n = points == null ? 0 : points.size();
        ByteBuffer buf = le(8 + n * PRESET_POINT_SIZE).putShort(type).put(channel).put(pspType).putInt(n);
        for (int i = 0; i < n; i++) {
            DevicePresetPoints p = points.get(i);
            buf.putInt(p.num).putInt(p.flags).putInt(p.x).putInt(p.y).putFloat(p.z);
            byte[] name = new byte[NAME_SIZE];
            if (p.name != null) {
                byte[] src = p.name.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(src, 0, name, 0, Math.min(src.length, NAME_SIZE - 1));
            }
            buf.put(name);
        }
        return buf.array();
    }

    static String cString(byte[] data, int off, int len) {
        int end = off;
        while (end < off + len && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, off, end - off, StandardCharsets.UTF_8);
    }

    // ---- cruise tracks (1142 / 1143, set 1140) ----

    public static void getPtzTracksReqCMD(Camera camera) {
        send(camera, TCI_CMD_GET_PTZ_TRACKS_REQ, le(8).putShort(PSP_TYPE_CAPABILITY).array());
    }

    public static void getPtzTracks(Camera camera) {
        send(camera, TCI_CMD_GET_PTZ_TRACKS_REQ, le(8).putShort(PSP_TYPE_LIST).array());
    }

    /** True for the capability reply (type 1: type short, track type short, max tracks int). */
    public static boolean isCruiseEnable(byte[] data) {
        return data != null && data.length >= 2 && le(data).getShort(0) == PSP_TYPE_CAPABILITY;
    }

    public static int getCruiseMaxPspResp(byte[] data) {
        return data == null || data.length < 8 ? 0 : le(data).getInt(4);
    }

    public static int getCruiseTrackType(byte[] data) {
        return data == null || data.length < 4 ? 0 : le(data).getShort(2);
    }

    // ---- light (set 850, get 852 / 853) ----

    public static void getLightState(Camera camera) {
        send(camera, TCI_CMD_GET_LIGHT_REQ, new byte[8]);
    }

    /** light id short, field mask short, on byte, mode byte, delayed shutdown byte, intensity byte. */
    public static void setLightState(Camera camera, short lightId, short fMask, byte on, byte mode, byte delayShutdown, int intensity) {
        send(camera, TCI_CMD_SET_LIGHT_REQ, le(8).putShort(lightId).putShort(fMask).put(on).put(mode).put(delayShutdown).put((byte) intensity).array());
    }

    /** Reads reply 853 into the device's feature record. */
    public static void getLightData(byte[] data, DeviceFeature feature) {
        if (data == null || data.length < 8 || feature == null) {
            return;
        }
        ByteBuffer buf = le(data);
        feature.lightId = buf.getShort(0);
        feature.lightFMask = buf.getShort(2);
        feature.lightOn = data[4] == 1;
        feature.lightMode = data[5] == 1;
        feature.lightDelayShutdown = data[6] == 1;
        feature.lightIntensity = data[7] & 0xff;
    }

    // ---- timer tasks (set 1160, get 1162 / 1163) ----

    public static void getCMDTimerTask(Camera camera) {
        send(camera, TCI_CMD_GET_TIMER_TASK, new byte[8]);
    }

    /** 0 int, count int, then per task: size int (20), from h/m/s/0, to h/m/s/0, state short, repeat short, action int. */
    public static void sendCMDTimerTask(Camera camera, List<TimeActionBean> tasks) {
        int n = tasks == null ? 0 : tasks.size();
        ByteBuffer buf = le(8 + n * 20).putInt(0).putInt(n);
        for (int i = 0; i < n; i++) {
            TimeActionBean t = tasks.get(i);
            buf.putInt(20)
                    .put((byte) t.from.hour).put((byte) t.from.minute).put((byte) t.from.second).put((byte) t.from.reserved)
                    .put((byte) t.to.hour).put((byte) t.to.minute).put((byte) t.to.second).put((byte) t.to.reserved)
                    .putShort((short) t.state).putShort((short) t.repeat).putInt(t.action);
        }
        send(camera, TCI_CMD_SET_TIMER_TASK, buf.array());
    }

    // ---- defence (set 808, get 810 / 811) ----

    /** Asks for the defence settings of one event (mask). */
    public static void getDefenceAudio(Camera camera) {
        send(camera, TCI_CMD_GET_DEFENCE_REQ, le(8).putInt(DEFENCE_EVENT_AUDIO).array());
    }

    public static void getDefenceEventAudioSwitch(Camera camera) {
        getDefenceAudio(camera);
    }

    /** Event mask int, closed int (1 = alarm off). */
    public static void setDefenceEventAudioSwitch(Camera camera, boolean open) {
        send(camera, TCI_CMD_SET_DEFENCE_REQ, le(8).putInt(DEFENCE_EVENT_AUDIO).putInt(open ? 0 : 1).array());
    }

    /** Reply 811: event mask int at 0, closed int at 4 (1 = alarm off), the layout setDefenceEventAudioSwitch sends. */
    public static DefenceBean getDefencResp(byte[] data) {
        DefenceBean bean = new DefenceBean();
        if (data == null || data.length < 8) {
            return bean;
        }
        ByteBuffer buf = le(data);
        bean.setEventMask(buf.getInt(0));
        bean.setClosed(buf.getInt(4));
        return bean;
    }

    // ---- temperature and humidity (set 1124 / 1128, get 1126 / 1130) ----

    public static void getTemper(Camera camera) {
        send(camera, TCI_CMD_GET_TEMPERATURE_REQ, new byte[8]);
    }

    public static void getHumidity(Camera camera) {
        send(camera, TCI_CMD_GET_HUMIDITY_REQ, new byte[8]);
    }

    // Set requests (1124 / 1128) and replies (1127 / 1131) share one layout: seven ints, sensor_id,
    // hi_en, lo_en, hi_limit, lo_limit, hi_threshold, lo_threshold.

    public static void setTemper(Camera camera, TemperatureHumiditySettingBean bean) {
        if (bean != null) {
            send(camera, TCI_CMD_SET_TEMPERATURE_REQ, thBytes(bean));
        }
    }

    public static void setHumidity(Camera camera, TemperatureHumiditySettingBean bean) {
        if (bean != null) {
            send(camera, TCI_CMD_SET_HUMIDITY_REQ, thBytes(bean));
        }
    }

    public static TemperatureHumiditySettingBean getTemperResp(byte[] data) {
        return thBean(data);
    }

    public static TemperatureHumiditySettingBean getHumidityResp(byte[] data) {
        return thBean(data);
    }

    static byte[] thBytes(TemperatureHumiditySettingBean b) {
        return le(28).putInt(b.sensor_id).putInt(b.hi_en).putInt(b.lo_en).putInt(b.hi_limit)
                .putInt(b.lo_limit).putInt(b.hi_threshold).putInt(b.lo_threshold).array();
    }

    static TemperatureHumiditySettingBean thBean(byte[] data) {
        if (data == null || data.length < 28) {
            return null;
        }
        ByteBuffer buf = le(data);
        TemperatureHumiditySettingBean b = new TemperatureHumiditySettingBean();
        b.sensor_id = buf.getInt();
        b.hi_en = buf.getInt();
        b.lo_en = buf.getInt();
        b.hi_limit = buf.getInt();
        b.lo_limit = buf.getInt();
        b.hi_threshold = buf.getInt();
        b.lo_threshold = buf.getInt();
        return b;
    }

    // ---- other settings ----

    public static void getWaterMask(Camera camera) {
        send(camera, TCI_CMD_GET_OSD_REQ, AVIOCTRLDEFs.Tcis_GetOsdReq.parseContent());
    }

    public static void getBodyDetectionFrame(Camera camera) {
        send(camera, TCI_CMD_GET_BODY_SHOW_BOX_REQ, new byte[8]);
    }

    public static void getDeviceRunTimeState(Camera camera) {
        send(camera, TCI_CMD_GET_RUNTIME_STATE_REQ, new byte[8]);
    }

    public static void getAlarmToneCap(Camera camera) {
        send(camera, TCI_CMD_GET_ALARMTONE_CAP_REQ, new byte[4]);
    }

    /** Sounds the device's siren from the app: duration in seconds int (0 = device default). */
    public static void setAppAlarmReq(Camera camera) {
        send(camera, TCI_CMD_SET_APP_ALARM_REQ, le(8).putInt(0).array());
    }

    /** Sitting-posture sensitivity int, 4 reserved bytes. */
    public static void setSitPoseSens(Camera camera, int mode) {
        send(camera, TCI_CMD_SET_SITPOSE_SENS_REQ, le(8).putInt(mode).array());
    }

    public static void getTimelapseRecordModeReq(Camera camera) {
        send(camera, TCI_CMD_GET_TIMELAPSE_REQ, new byte[8]);
    }

    /** Time-lapse switch int, interval in seconds int. */
    public static void setTimelapseRecordMode(Camera camera, int status, int interval) {
        send(camera, TCI_CMD_SET_TIMELAPSE_REQ, le(8).putInt(status).putInt(interval).array());
    }

    /** Plays one of the device's alarm tones on the lamp (already on the device, so no data is sent). */
    public static void playLampAudio(Context context, Camera camera, DeviceBellBean bell, int fileFormats, int audioCodecs) {
        if (bell == null || bell.getId() == null) {
            return;
        }
        int id;
        try {
            id = Integer.parseInt(bell.getId());
        } catch (NumberFormatException e) {
            TGLog.e(TAG, "[playLampAudio] bad tone id " + bell.getId());
            return;
        }
        send(camera, TCI_CMD_SET_ALARMTONE_REQ, AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseContent(id, (short) 1, fileFormats, audioCodecs, null));
    }
}
