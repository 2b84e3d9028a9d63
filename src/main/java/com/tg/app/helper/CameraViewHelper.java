package com.tg.app.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.media.audiofx.AcousticEchoCanceler;

import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

/**
 * Layout and talk rules of the camera screen shared by the live view, playback and the players.
 */
public class CameraViewHelper {
    private static final String TAG = "CameraViewHelper";

    /** The strip under the player that holds the time and the playback controls. */
    private static final int STRIP_DP = 50;
    /** The line between two stacked channels. */
    private static final int DIVIDER_DP = 2;

    /**
     * A two-lens device plays its recordings with both channels stacked (one above the other)
     * while the phone is upright; three- and four-way devices have their own layouts, and in
     * landscape the channels sit side by side or overlap.
     */
    public static boolean supportMultiChannelsPlaybackVertical(DeviceFeature feature, DeviceItem item, Context context) {
        if (!DeviceHelper.supportMultiChannels(feature, item)) {
            return false;
        }
        if (DeviceHelper.supportThreeWayChannels(feature, item) || DeviceHelper.supportFourWayChannels(feature, item)) {
            return false;
        }
        return context == null
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The height of the player area in playback, strip included: two 16:9 frames for stacked
     * channels, a 16:9 portrait frame (no taller than the screen) for devices whose picture is
     * cropped, else one 16:9 frame.
     */
    public static int getPlaybackHeight(DeviceFeature feature, DeviceItem item, Context context) {
        if (context == null) {
            return 0;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int strip = DimenUtil.dp2px(context, STRIP_DP);
        int frame = width * 9 / 16;
        if (supportMultiChannelsPlaybackVertical(feature, item, context)) {
            return frame * 2 + DimenUtil.dp2px(context, DIVIDER_DP) + strip;
        }
        if (DeviceHelper.isMustImageCrop(item)) {
            return Math.min(width * 16 / 9, screenHeight) + strip;
        }
        return frame + strip;
    }

    /**
     * Two-way talk (the phone listens while the user speaks) needs the phone's echo canceller;
     * without it the device's sound would come back through the microphone, so the talk is one
     * way and the player is muted while speaking.
     */
    public static boolean isTalkback2W(Context context) {
        try {
            return AcousticEchoCanceler.isAvailable();
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            TGLog.i(TAG, "[isTalkback2W] " + e);
            return false;
        }
    }
}
