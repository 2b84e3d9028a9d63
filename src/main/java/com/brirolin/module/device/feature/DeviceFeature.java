package com.brirolin.module.device.feature;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tg.appcommon.android.TGLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * What a device can do, as its feature list reports it (IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP, or the
 * abilities the server keeps), plus a few values the phone keeps per device (current lens, zoom
 * positions, light state). Kept in ObjectBox per device uuid.
 *
 * The feature list is a map of name to text value; each name is the field it sets here
 * ("supportPTZ" -> "1"). A boolean is set by "1", "true" or "yes", a number by its digits, a text as is.
 * Names that match no field are ignored.
 */
@Entity
public class DeviceFeature implements Parcelable {
    private static final String TAG = "DeviceFeature";

    /** Width and height of each full-size tag (tag 1 is index 1). */
    private static final int[][] FULL_SIZES = {
            {0, 0}, {640, 360}, {1280, 720}, {1920, 1080}, {2560, 1440}, {3840, 2160}
    };

    @Id
    public long id;
    public String uuid;

    // phone-side state, carried over when a new feature list arrives
    public int currentPlayer;
    public float zoomPos;
    public float zoomPos2;
    public float zoomPos3;
    public float zoomPos4;
    public boolean lightOn;
    public boolean lightMode;
    public int lightIntensity;
    public boolean lightDelayShutdown;
    public int lightId;
    public int lightFMask;
    public int recordFun;

    // device capabilities
    public boolean isDriveRec;
    public boolean isBatteryCam;
    public boolean supportDormant;
    public boolean supportTemper;
    public boolean supportHumidity;
    public boolean support2Lenses;
    public boolean supportMultiChannels;
    public boolean supportThreeWayChannels;
    public boolean supportFourWayChannels;
    public boolean dayNight;
    public boolean supportPIR;
    public int sdFullTag;
    public int hdFullTag;
    public boolean presetPos;
    public boolean cruise;
    public boolean playbackEx;
    public boolean supportLocInPic;
    public boolean supportLocInPic2;
    public boolean supportLocInPic3;
    public boolean supportLocInPic4;
    public int mimicTerocular;
    public boolean supportSpeaker;
    public boolean supportSpeakerTune;
    public boolean supportMicrophone;
    public boolean supportMicrophoneTune;
    public boolean supportMicrophoneMuteable;
    public String microphoneInfo;
    public boolean supportZoom;
    public String zoomMode;
    public String zoomMode2;
    public String zoomMode3;
    public String zoomMode4;
    public boolean noShortcut;
    public boolean mfocus;
    public int birdFeederRepeller;
    public boolean supportPTZ;
    public boolean supportPTZ2;
    public boolean isSupportLampSetting;
    public boolean doubleLight;
    public boolean doubleLightDim;
    public boolean supportCloseDevice;
    public String rotateVideo;
    public boolean supportTimeLapse;
    public boolean supportAlarmTone;
    public boolean supportBuzzer;
    public boolean recordConf;
    public int recordForm;
    public int recordUntil;
    public boolean alltiMeWork;
    public boolean noMedia;
    public boolean supportCapDefence;
    public String capDefence;
    public String capAI;
    public boolean supportDetectZone;
    public boolean supportDetectZoneVisible;
    public boolean supportMotionDetect;
    public boolean supportIpConfig;
    public boolean isSDStorageDetailShowing;
    public boolean isSupportSlowFeeding;
    public int videocallchn = -1;
    /** What the phone's camera sends in a video call: codec name and picture size. */
    public String codecType;
    public int captureWidth;
    public int captureHeight;
    /** Resolution codes the device streams, best first, comma separated ("fhd,hd,sd"). */
    public String resolutions;
    /** PTZ that turns one way only: horizontally or vertically (the "2" ones for the second lens). */
    public boolean horZOnly;
    public boolean vertOnly;
    public boolean horZOnly2;
    public boolean vertOnly2;
    /** Sample rate of the device's talk-back audio in Hz; 0 when it reports none (8000 then). */
    public int audioFmtSample;
    /** The device cancels echo, so talk-back can be hold-to-talk. */
    public boolean aec;
    /** PTZ can go back to its reset (home) position. */
    public boolean ptzReset;
    public boolean watchPos;
    public boolean supportTumble;
    public boolean supportSittingPosition;
    public boolean supportBodyTracking;
    public boolean supportAiSwitch;
    public boolean trackingCloseup;
    public boolean supportTimeAction;
    public boolean supportBuzzerTimer;

    @Transient
    @JSONField(serialize = false, deserialize = false)
    private transient ZoomFeature[] zoomFeatures;

    public DeviceFeature() {
    }

    /**
     * Builds the feature of a device from its feature list; null when there is none.
     */
    public static DeviceFeature newDeviceFeature(String uuid, Map<String, String> featureList) {
        if (featureList == null || featureList.isEmpty()) {
            return null;
        }
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.apply(featureList);
        return feature;
    }

    /** Builds the feature from a device's feature list answer; null when there is none. */
    public static DeviceFeature newDeviceFeature(com.welveto.custom.base.DeviceFeatureSettings.DeviceFeatureSettingsResp resp) {
        return resp == null ? null : newDeviceFeature(resp.uuid, resp.feature);
    }

    /** Sets each field named in the map from its text value. */
    public void apply(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey() == null || "id".equals(e.getKey()) || "uuid".equals(e.getKey())) {
                continue;
            }
            try {
                Field f = DeviceFeature.class.getDeclaredField(e.getKey());
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                setValue(f, e.getValue());
            } catch (NoSuchFieldException ignored) {
                // a capability this app does not use
            } catch (RuntimeException | IllegalAccessException ex) {
                TGLog.e(TAG, "[apply] " + e.getKey() + " = " + e.getValue() + ": " + ex);
            }
        }
        zoomFeatures = null;
    }

    private void setValue(Field f, String value) throws IllegalAccessException {
        Class<?> type = f.getType();
        String v = value == null ? "" : value.trim();
        if (type == boolean.class) {
            f.setBoolean(this, isTrue(v));
        } else if (type == int.class) {
            f.setInt(this, v.isEmpty() ? 0 : (int) Double.parseDouble(v));
        } else if (type == float.class) {
            f.setFloat(this, v.isEmpty() ? 0 : Float.parseFloat(v));
        } else if (type == String.class) {
            f.set(this, value);
        }
    }

    private static boolean isTrue(String v) {
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v);
    }

    /** The resolution codes the device lists, or null when it lists none. */
    @JSONField(serialize = false, deserialize = false)
    public List<String> getSupportResolutions() {
        if (TextUtils.isEmpty(resolutions)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String s : resolutions.split(",")) {
            if (!TextUtils.isEmpty(s.trim())) {
                list.add(s.trim());
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * The stream quality of the index-th listed resolution: 5 for SD, 1 for HD, 2 for full HD and 3
     * for 2K; 1 when the index is out of the list.
     */
    public int getQualityTypeIndex(int index) {
        List<String> list = getSupportResolutions();
        if (list == null || index < 0 || index >= list.size()) {
            return 1;
        }
        String code = list.get(index).toLowerCase(Locale.ROOT);
        switch (code) {
            case "sd":
                return 5;
            case "fhd":
            case "uhd":
            case "fud":
                return 2;
            case "wqhd":
                return 3;
            default:
                return 1;
        }
    }

    /** Width and height of a full-size tag, or null for an unknown tag. */
    public static int[] getFullSize(int tag) {
        if (tag <= 0 || tag >= FULL_SIZES.length) {
            return null;
        }
        return FULL_SIZES[tag].clone();
    }

    @JSONField(serialize = false)
    public int[] getHDFullSize() {
        return getFullSize(hdFullTag);
    }

    @JSONField(serialize = false)
    public int[] getSDFullSize() {
        return getFullSize(sdFullTag);
    }

    /** Whether the device gives live video (a no-media device only sends pictures or sound). */
    public boolean videoPlayEnable() {
        return !noMedia;
    }

    /** A two-lens device that zooms by switching lenses (it reports a zoom mode for the first lens). */
    @JSONField(serialize = false)
    public boolean is2LensesCapZoom() {
        return support2Lenses && !TextUtils.isEmpty(zoomMode);
    }

    /** Zoom parameters of a lens (0..3); null when that lens reports no zoom mode. */
    public ZoomFeature getZoomFeature(int index) {
        if (zoomFeatures == null) {
            zoomFeatures = new ZoomFeature[]{ZoomFeature.parse(0, zoomMode), ZoomFeature.parse(1, zoomMode2),
                    ZoomFeature.parse(2, zoomMode3), ZoomFeature.parse(3, zoomMode4)};
        }
        if (index < 0 || index >= zoomFeatures.length) {
            return null;
        }
        return zoomFeatures[index];
    }

    /**
     * Zoom of one lens, from its zoom mode text: "times:MAX" for optical zoom up to MAX, with
     * ",analog:START-MULTIPLE" when digital (analog) zoom starts at factor START and goes MULTIPLE
     * times further, and ",divider:D" for the position where a two-lens device changes lens.
     */
    public static class ZoomFeature {
        public int index;
        public float maxFactor = 1;
        public float startFactor = 1;
        public float analogMultiple;
        public float zoomDivider;
        public boolean startAnalogZoom;
        /** The far lens ends its range with analog zoom from zoomDivider on. */
        public boolean endAnalogZoom;

        static ZoomFeature parse(int index, String mode) {
            ZoomFeature zf = new ZoomFeature();
            zf.index = index;
            if (TextUtils.isEmpty(mode)) {
                return zf;
            }
            for (String part : mode.split(",")) {
                String[] kv = part.split(":", 2);
                if (kv.length < 2) {
                    continue;
                }
                String key = kv[0].trim().toLowerCase(Locale.ROOT);
                String value = kv[1].trim();
                try {
                    if ("times".equals(key)) {
                        zf.maxFactor = Float.parseFloat(value);
                    } else if ("analog".equals(key)) {
                        String[] sm = value.split("-");
                        zf.startFactor = Float.parseFloat(sm[0]);
                        zf.analogMultiple = sm.length > 1 ? Float.parseFloat(sm[1]) : 0;
                        zf.startAnalogZoom = true;
                    } else if ("divider".equals(key)) {
                        zf.zoomDivider = Float.parseFloat(value);
                        zf.endAnalogZoom = true;
                    }
                } catch (NumberFormatException e) {
                    TGLog.e(TAG, "[ZoomFeature] bad zoom mode " + mode);
                }
            }
            return zf;
        }

        /** Zoom by one lens only (no divider to another lens). */
        public boolean isSingleZoom() {
            return zoomDivider <= 0;
        }

        /** A factor in the analog (digital) range of this lens. */
        public boolean isAnalogZoom(float factor) {
            return startAnalogZoom && analogMultiple > 0 && factor >= startFactor;
        }

        /** A position past the divider, on the far lens. */
        public boolean isInEndArea(float position) {
            return zoomDivider > 0 && position > zoomDivider;
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<DeviceFeature> CREATOR = new Creator<DeviceFeature>() {
        @Override
        public DeviceFeature createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), DeviceFeature.class);
        }

        @Override
        public DeviceFeature[] newArray(int size) {
            return new DeviceFeature[size];
        }
    };
}
