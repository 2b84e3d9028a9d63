/*
 * Process-wide SoundHelper singleton, created lazily by the holder class on the first getInstance
 * call, that keeps its voice files in a "lamp" subfolder of FileUtil's disk file directory.
 */
package com.tg.lamp.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.FileUtil;
import com.tg.data.helper.SoundHelper;

import java.io.File;

public class LampAlertSoundHelper extends SoundHelper {
    LampAlertSoundHelper() {
    }

    @NonNull
    public static LampAlertSoundHelper getInstance() {
        return LampAlertSoundHelper.InstanceHolder.INSTANCE;
    }

    @Override
    public String getVoiceFileDir(@NonNull Context context) {
        return FileUtil.getDiskFileDir(context) + File.separator + "lamp";
    }

    private static class InstanceHolder {
        static final LampAlertSoundHelper INSTANCE = new LampAlertSoundHelper();
    }
}
