package com.tg.app.helper;

import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import java.util.List;

/**
 * Null-safe questions about what a device can do, read from its {@link DeviceFeature}.
 * A null feature supports nothing. Where a channel is given, 0 is the first lens and 1 the second.
 */
public class DeviceFeatureHelper {
    private static final String TAG = "DeviceFeatureHelper";

    /** Talk-back sample rate when the device reports none. */
    public static final int DEFAULT_AUDIO_SAMPLE = 8000;

    /** Sample rates in the order of their audio flag code (8 kHz is code 0). */
    private static final int[] SAMPLE_RATES = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};

    /** Audio flag bit for 16-bit samples. */
    private static final int DATABITS_16 = 1;

    /** The stored feature of a device; when none is stored yet, an empty one for its uuid. */
    public static DeviceFeature getDeviceFeatureByDevice(DeviceItem device) {
        if (device == null) {
            return null;
        }
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(device.uuid);
        if (feature == null) {
            feature = new DeviceFeature();
            feature.uuid = device.uuid;
        }
        return feature;
    }

    public static boolean supportPTZ(DeviceFeature f) {
        return f != null && f.supportPTZ;
    }

    public static boolean supportPTZ(DeviceFeature f, int channel) {
        if (f == null) {
            return false;
        }
        return channel == 1 ? f.supportPTZ2 : f.supportPTZ;
    }

    public static boolean horZOnly(DeviceFeature f) {
        return horZOnly(f, 0);
    }

    public static boolean horZOnly(DeviceFeature f, int channel) {
        if (f == null) {
            return false;
        }
        return channel == 1 ? f.horZOnly2 : f.horZOnly;
    }

    public static boolean vertOnly(DeviceFeature f) {
        return vertOnly(f, 0);
    }

    public static boolean vertOnly(DeviceFeature f, int channel) {
        if (f == null) {
            return false;
        }
        return channel == 1 ? f.vertOnly2 : f.vertOnly;
    }

    /** PTZ goes back to its reset position. */
    public static boolean parseReset(DeviceFeature f) {
        return f != null && f.ptzReset;
    }

    public static boolean presetPoint(DeviceFeature f) {
        return f != null && f.presetPos;
    }

    public static boolean supportWatchPos(DeviceFeature f) {
        return f != null && f.watchPos;
    }

    public static boolean supportSpeaker(DeviceFeature f) {
        return f != null && f.supportSpeaker;
    }

    public static boolean isSupportMicrophoneSetting(DeviceFeature f) {
        return f != null && (f.supportMicrophoneTune || f.supportMicrophoneMuteable);
    }

    public static boolean isAec(DeviceFeature f) {
        return f != null && f.aec;
    }

    /** Talk-back sample rate in Hz. */
    public static int getAudioFmtSample(DeviceFeature f) {
        return f == null || f.audioFmtSample <= 0 ? DEFAULT_AUDIO_SAMPLE : f.audioFmtSample;
    }

    /** Frame flag of talk-back audio: sample rate code << 2 | 16-bit << 1 | mono. */
    public static int getAudioFlag(DeviceFeature f) {
        int rate = getAudioFmtSample(f);
        int code = 0;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == rate) {
                code = i;
                break;
            }
        }
        return (code << 2) | (DATABITS_16 << 1);
    }

    public static boolean supportMultiChannels(DeviceFeature f) {
        return f != null && f.supportMultiChannels;
    }

    public static boolean supportThreeWayChannels(DeviceFeature f) {
        return f != null && f.supportThreeWayChannels;
    }

    /** A multi-channel device whose second lens turns. */
    public static boolean supportMultiChannelsPtz(DeviceFeature f) {
        return supportMultiChannels(f) && f.supportPTZ2;
    }

    /** Whether the lens layout changed between two feature lists (the player then lays out again). */
    public static boolean hasMultiChannelsUpdate(DeviceFeature old, DeviceFeature now) {
        if (old == null || now == null) {
            return old != now;
        }
        return old.supportMultiChannels != now.supportMultiChannels
                || old.supportThreeWayChannels != now.supportThreeWayChannels
                || old.supportFourWayChannels != now.supportFourWayChannels
                || old.support2Lenses != now.support2Lenses;
    }

    public static boolean is2LensesCapZoom(DeviceFeature f) {
        return f != null && f.is2LensesCapZoom();
    }

    /**
     * Maps a zoom position the device reports (0..1 over its optical range) onto the zoom bar,
     * which also holds the analog (digital) range of the lens when it has one.
     */
    public static float analogZoom(DeviceFeature f, float position) {
        return analogZoom(f, position, 0);
    }

    public static float analogZoom(DeviceFeature f, float position, int channel) {
        if (f == null) {
            return position;
        }
        DeviceFeature.ZoomFeature zf = f.getZoomFeature(channel);
        if (zf == null || !zf.startAnalogZoom || zf.analogMultiple <= 1 || zf.startFactor <= 1) {
            return position;
        }
        // the optical part of the bar runs from 1x to startFactor, the whole bar to startFactor * analogMultiple
        float opticalShare = (zf.startFactor - 1) / (zf.startFactor * zf.analogMultiple - 1);
        float p = Math.max(0F, Math.min(1F, position));
        TGLog.d(TAG, "[analogZoom] " + position + " -> " + p * opticalShare + ", channel " + channel);
        return p * opticalShare;
    }

    public static boolean supportFocus(DeviceFeature f) {
        return f != null && f.mfocus;
    }

    /** Brightness of the light can be set. */
    public static boolean supportLightDim(DeviceFeature f) {
        return f != null && f.doubleLightDim;
    }

    public static boolean supportAiSwitch(DeviceFeature f) {
        return f != null && f.supportAiSwitch;
    }

    public static boolean supportTrackingCloseup(DeviceFeature f) {
        return f != null && f.trackingCloseup;
    }

    public static boolean supportTimeAction(DeviceFeature f) {
        return f != null && f.supportTimeAction;
    }

    public static boolean supportPIR(DeviceFeature f) {
        return f != null && f.supportPIR;
    }

    public static boolean parseSupportBuzzerTimer(DeviceFeature f) {
        return f != null && f.supportBuzzerTimer;
    }

    public static boolean isSupportTumble(DeviceFeature f) {
        return f != null && f.supportTumble;
    }

    public static boolean isSupportSittingPosition(DeviceFeature f) {
        return f != null && f.supportSittingPosition;
    }

    public static boolean isSupportBodyTracking(DeviceFeature f) {
        return f != null && f.supportBodyTracking;
    }

    public static boolean isNoMedia(DeviceFeature f) {
        return f != null && f.noMedia;
    }

    /** Resolution codes the device streams, best first; null when it lists none. */
    public static List<String> getResolution(DeviceFeature f) {
        return f == null ? null : f.getSupportResolutions();
    }

    public static byte getRecordFun(DeviceFeature f) {
        return f == null ? 0 : (byte) f.recordFun;
    }
}
