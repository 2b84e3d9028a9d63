/*
 * Play statistics of the P2P session: when playing started, how many bytes arrived, the time to
 * the first frame after a click. The figures are written to the log.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

public final class P2PReport {
    private static final String TAG = "P2PReport";

    public static volatile boolean isPlayerStart;
    public static volatile int playType;
    public static volatile long data_bytes;
    /** Seconds since 1970 when playing started. */
    public static volatile long startTime;
    /** Seconds played, set before reportPlayInfo. */
    public static volatile long duration;

    private P2PReport() {
    }

    /** Starts counting a new play. */
    public static void initPlayerInfo() {
        startTime = System.currentTimeMillis() / 1000L;
        data_bytes = 0;
        duration = 0;
    }

    public static void reportPlayInfo(String uuid, String mode) {
        long kbps = duration > 0 ? data_bytes * 8 / 1000 / duration : 0;
        TGLog.i(TAG, "[play] uuid = " + uuid + ", mode = " + mode + ", playType = " + playType
                + ", duration = " + duration + "s, bytes = " + data_bytes + ", kbps = " + kbps);
        isPlayerStart = false;
        data_bytes = 0;
    }

    /** The time from the user's click (camera.getClickTime) to the first frame. */
    public static void reportFirstAVFrame(Camera camera, DeviceSettingsInfo settingsInfo, DeviceItem device, String playType, String from) {
        if (camera == null) {
            return;
        }
        long clickTime = camera.getClickTime();
        long cost = clickTime > 0 ? System.currentTimeMillis() - clickTime : -1;
        TGLog.i(TAG, "[firstFrame] uuid = " + camera.uid + ", mode = " + camera.mode + ", playType = " + playType
                + ", from = " + from + ", cost = " + cost + "ms");
    }

    public static void reportCameraStatusOfClickBtn(String uuid, String page, String button, int status) {
        TGLog.i(TAG, "[click] uuid = " + uuid + ", page = " + page + ", button = " + button + ", status = " + status);
    }
}
