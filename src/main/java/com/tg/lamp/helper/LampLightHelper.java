package com.tg.lamp.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;

/**
 * Prepares a lamp's reminder sounds: the tones recorded for the device, listed after the cloud
 * tones in LampAlertSoundHelper, with the tone the lamp plays now.
 */
public class LampLightHelper {
    private static final String TAG = "LampLightHelper";

    /**
     * Loads the device's recorded tones and marks idAlarmTone as the current one; without a
     * context or uuid nothing changes.
     */
    public static void initLampSoundData(Context context, String uuid, String idAlarmTone) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            TGLog.i(TAG, "initLampSoundData: no device");
            return;
        }
        LampAlertSoundHelper helper = LampAlertSoundHelper.getInstance();
        helper.setIdAlarmTone(idAlarmTone, "");
        helper.findVoiceFile(context, uuid);
        TGLog.i(TAG, "initLampSoundData: " + uuid + " has " + helper.getAllList().size() + " tones");
    }
}
