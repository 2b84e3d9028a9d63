/*
 * IO-control command numbers and the request/response structures sent to the device. All numbers
 * are little-endian; each parseContent builds the payload of one request.
 */
package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

public class AVIOCTRLDEFs {

    /** Generic reply of a set command: command int, result int (0 = done). */
    public static final int IOTYPE_USER_SET_RESULT = 0x0001;

    public static final int IOTYPE_USER_IPCAM_START = 0x01FF;
    public static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
    public static final int IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0350;
    public static final int IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x0351;

    public static final int IOTYPE_USER_IPCAM_SETRECORD_REQ = 0x0310;
    public static final int IOTYPE_USER_IPCAM_GETRECORD_REQ = 0x0312;
    public static final int IOTYPE_USER_IPCAM_GETRECORD_RESP = 0x0313;
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;
    public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 0x0320;
    public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 0x0322;
    public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 0x0324;
    public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 0x0326;
    public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP = 0x0327;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x0330;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 0x0331;
    public static final int IOTYPE_USER_IPCAM_SETVIDEOMODE_REQ = 0x0370;
    public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 0x0380;
    public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 0x0381;
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;

    public static final int IOTYPE_USEREX_IPCAM_GET_RECORDLIST_REQ = 0x8000;
    public static final int IOTYPE_USEREX_IPCAM_GET_RECORDLIST_RESP = 0x8001;
    public static final int IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ = 0x8006;
    public static final int IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_RESP = 0x8007;
    public static final int IOTYPE_USEREX_IPCAM_GET_FEATURE_REQ = 0x8024;
    public static final int IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP = 0x8025;

    /** Playback control commands. */
    public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
    public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
    public static final int AVIOCTRL_RECORD_PLAY_SPEED = 0x05;
    public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Copies the string's bytes into a zero-padded field, cut to the field's length. */
    static void putString(ByteBuffer buf, String s, int field) {
        byte[] dst = new byte[field];
        if (s != null) {
            byte[] src = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, field));
        }
        buf.put(dst);
    }

    /** Date and time as the device writes it: year short, month, day, weekday, hour, minute, second. */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            year = buf.getShort();
            month = buf.get();
            day = buf.get();
            wday = buf.get();
            hour = buf.get();
            minute = buf.get();
            second = buf.get();
        }

        /** From a local time in milliseconds. */
        public STimeDay(long millis) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            year = (short) c.get(Calendar.YEAR);
            month = (byte) (c.get(Calendar.MONTH) + 1);
            day = (byte) c.get(Calendar.DAY_OF_MONTH);
            wday = (byte) (c.get(Calendar.DAY_OF_WEEK) - 1);
            hour = (byte) c.get(Calendar.HOUR_OF_DAY);
            minute = (byte) c.get(Calendar.MINUTE);
            second = (byte) c.get(Calendar.SECOND);
        }

        public byte[] toByteArray() {
            return buffer(8).putShort(year).put(month).put(day).put(wday).put(hour).put(minute).put(second).array();
        }

        public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
            return buffer(8).putShort((short) year).put((byte) month).put((byte) day).put((byte) wday)
                    .put((byte) hour).put((byte) minute).put((byte) second).array();
        }
    }

    /** A detection zone: left, top, width, height (ints, in 1/10000 of the picture). */
    public static class MdZone {
        public static byte[] parseContent(int left, int top, int width, int height) {
            return buffer(16).putInt(left).putInt(top).putInt(width).putInt(height).array();
        }
    }

    /** Channel int, sensitivity int, enabled int, zone count int, then 16-byte zones. */
    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int sensitivity, int status, List<byte[]> zones) {
            int n = zones == null ? 0 : zones.size();
            ByteBuffer buf = buffer(16 + n * 16).putInt(0).putInt(sensitivity).putInt(status).putInt(n);
            for (int i = 0; i < n; i++) {
                buf.put(zones.get(i), 0, 16);
            }
            return buf.array();
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** Storage index int, 4 reserved bytes. */
    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return buffer(8).putInt(storage).array();
        }
    }

    /** Channel int, 4 reserved bytes. */
    public static class SMsgAVIoctrlGetRecordReq {
        public static byte[] parseContent(int channel) {
            return buffer(8).putInt(channel).array();
        }
    }

    /** Longest awake time in seconds (int), 4 reserved bytes. */
    public static class SMsgAVIoctrlGetMaxAwakeTimeReq {
        public static byte[] parseContent(int maxAwakeTime) {
            return buffer(8).putInt(maxAwakeTime).array();
        }
    }

    /** Channel int, record mode byte, stream byte, 2 reserved bytes. */
    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, int mode, byte stream) {
            return buffer(8).putInt(channel).put((byte) mode).put(stream).array();
        }
    }

    /** Show-area switch int (1 on, 0 off), 4 reserved bytes. */
    public static class SMsgAVIoctrlSetAreaStateReq {
        public static byte[] parseContent(boolean show) {
            return buffer(8).putInt(show ? 1 : 0).array();
        }
    }

    /** Light mode int, 4 reserved bytes. */
    public static class SMsgAVIoctrlSetDoubleLightReq {
        public static byte[] parseContent(int mode) {
            return buffer(8).putInt(mode).array();
        }
    }

    /** Tracking on/off int, 4 reserved bytes. */
    public static class SMsgAVIoctrlSetMotionTrackerReq {
        public static byte[] parseContent(int enable) {
            return buffer(8).putInt(enable).array();
        }
    }

    /** Wi-Fi settings for AP linking: SSID[64], password[64], user id int, bind token[48], 64 spare. */
    public static class EcpQrcodeContent {
        public static byte[] parseContent(String ssid, String password, int userId, String token) {
            ByteBuffer buf = buffer(244);
            putString(buf, ssid, 64);
            putString(buf, password, 64);
            buf.putInt(userId);
            putString(buf, token, 48);
            return buf.array();
        }
    }

    /** Which AI switch (int) and its bits (int). */
    public static class Tcis_AiStatus {
        public static byte[] parseContent(int type, int status) {
            return buffer(8).putInt(type).putInt(status).array();
        }
    }

    /** Call state int (1 answered). */
    public static class Tcis_AnswerToCall {
        public static byte[] parseContent(int state) {
            return buffer(8).putInt(state).array();
        }
    }

    /** Channel int, close-up on/off int. */
    public static class Tcis_EnableCloseup {
        public static byte[] parseContent(int channel, int enable) {
            return buffer(8).putInt(channel).putInt(enable).array();
        }
    }

    public static class Tcis_GetOsdReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 4 reserved bytes, volume int (0-100); the set request has the same layout. */
    public static class Tcis_GetVolumeResp {
        public static byte[] parseContent(int volume) {
            return buffer(8).putInt(0).putInt(volume).array();
        }
    }

    /** User id int, token[64]. */
    public static class Tcis_OpenTheDoor {
        public static byte[] parseContent(int userId, String token) {
            ByteBuffer buf = buffer(68).putInt(userId);
            putString(buf, token, 64);
            return buf.array();
        }
    }

    /** PIR sensitivity int, 4 reserved bytes. */
    public static class Tcis_PirSens {
        public static byte[] parseContent(int level) {
            return buffer(8).putInt(level).array();
        }
    }

    /**
     * Alarm tone: id int, type short (0 upload, 1 already on the device), file format short, audio
     * codec short, 2 reserved bytes, data length int, then the sound data.
     */
    public static class Tcis_SetAlarmTone_Req {
        public static byte[] parseContent(int id, short type, int fileFormat, int audioCodec, byte[] data) {
            int len = data == null ? 0 : data.length;
            ByteBuffer buf = buffer(16 + len).putInt(id).putShort(type).putShort((short) fileFormat)
                    .putShort((short) audioCodec).putShort((short) 0).putInt(len);
            if (data != null) {
                buf.put(data);
            }
            return buf.array();
        }

        /** Lamp switch: on/off byte, kind short, 1 reserved byte. */
        public static byte[] parseLampSwitch(byte value, short kind) {
            return buffer(4).put(value).putShort(kind).array();
        }
    }

    /** Buzzer on/off int, 4 reserved bytes. */
    public static class Tcis_SetBuzzerReq {
        public static byte[] parseContent(int enable) {
            return buffer(8).putInt(enable).array();
        }
    }

    /** Bluetooth/option on/off int, 4 reserved bytes. */
    public static class Tcis_SetEnableBtReq {
        public static byte[] parseContent(int enable) {
            return buffer(8).putInt(enable).array();
        }
    }

    /** Channel int, show-box on/off int. */
    public static class Tcis_SetShowBoxReq {
        public static byte[] parseContent(int channel, int enable) {
            return buffer(8).putInt(channel).putInt(enable).array();
        }
    }

    /**
     * PTZ position: channel int, x int, y int, z float (zoom), flags int. x and y carry the
     * pan/tilt position (or the zoom limits), z the zoom.
     */
    public static class Tcis_SetPtzPosReq {
        public int channel;
        public int x;
        public int y;
        public float z;
        public int flags;

        public static byte[] parseContent(int channel, int x, float z, int y, int flags) {
            return buffer(20).putInt(channel).putInt(x).putInt(y).putFloat(z).putInt(flags).array();
        }

        public static Tcis_SetPtzPosReq parse(byte[] data) {
            Tcis_SetPtzPosReq req = new Tcis_SetPtzPosReq();
            if (data == null || data.length < 16) {
                return req;
            }
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            req.channel = buf.getInt();
            req.x = buf.getInt();
            req.y = buf.getInt();
            req.z = buf.getFloat();
            if (data.length >= 20) {
                req.flags = buf.getInt();
            }
            return req;
        }
    }
}
