package com.tg.app.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the stages before the first video frame. A resetStartTime call starts a stage's clock; the
 * matching report call reports the time since then (ms) once and stops the clock. Live video:
 * prepare, P2P connect, video data, decode, and the total from the first stage started. Playback:
 * download and total from resetStartTimePlayBackTotal, then decrypt and decode. Each report names
 * the network kind (Wi-Fi or 4G) and, for playback, cloud or SD card.
 */
public final class BrirolinVideoPlayStatistics {
    private static final String TAG = "BrirolinVideoPlayStatistics";

    private static final String REAL_TIME_TOTAL = "realtime_total";
    private static final String P2P = "realtime_p2p";
    private static final String DATA = "realtime_data";
    private static final String DECODE = "realtime_decode";
    private static final String PLAYBACK_TOTAL = "playback_total";
    private static final String PLAYBACK_DECRYPT = "playback_decrypt";
    private static final String PLAYBACK_DECODE = "playback_decode";

    private static final Map<String, Long> starts = new HashMap<>();

    private BrirolinVideoPlayStatistics() {
    }

    private static synchronized void start(String stage) {
        long now = SystemClock.elapsedRealtime();
        starts.put(stage, now);
        if (!PLAYBACK_TOTAL.equals(stage) && !stage.startsWith("playback") && !starts.containsKey(REAL_TIME_TOTAL)) {
            starts.put(REAL_TIME_TOTAL, now);
        }
    }

    private static synchronized void clearRealTimeTotal() {
        starts.remove(REAL_TIME_TOTAL);
    }

    /** Time since the stage started, or -1 when it was not started; stops the clock when asked. */
    private static synchronized long elapsed(String stage, boolean stop) {
        Long start = stop ? starts.remove(stage) : starts.get(stage);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }

    private static void report(String name, long ms) {
        if (ms < 0) {
            return;
        }
        TGLog.i(TAG, "[report] " + name + " " + ms + "ms");
        BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(),
                BrirolinBizStatisticsConstants.Video_First_Frame_Time + "_" + name, (int) ms);
    }

    private static String net(boolean isWifi) {
        return isWifi ? "wifi" : "4g";
    }

    private static String source(boolean isCloud) {
        return isCloud ? "cloud" : "sdcard";
    }

    public static void resetStartTimeP2P() {
        start(P2P);
    }

    public static void resetStartTimeRequestVideoData() {
        start(DATA);
    }

    public static void resetStartTimeDecode() {
        start(DECODE);
    }

    public static void resetStartTimePlayBackTotal() {
        start(PLAYBACK_TOTAL);
    }

    public static void resetStartTimePlayBackDecrypt() {
        start(PLAYBACK_DECRYPT);
    }

    public static void resetStartTimePlayBackDecode() {
        start(PLAYBACK_DECODE);
    }

    /** Time from the first live stage started to the P2P connect starting. */
    public static void reportRealTimeFirstFramePrepare(boolean isWifi) {
        report("realtime_prepare_" + net(isWifi), elapsed(REAL_TIME_TOTAL, false));
    }

    public static void reportRealTimeFirstFrameP2P(boolean isWifi) {
        report("realtime_p2p_" + net(isWifi), elapsed(P2P, true));
    }

    public static void reportRealTimeFirstFrameData(boolean isWifi) {
        report("realtime_data_" + net(isWifi), elapsed(DATA, true));
    }

    public static void reportRealTimeFirstFrameDecode(boolean isWifi) {
        report("realtime_decode_" + net(isWifi), elapsed(DECODE, true));
    }

    public static void reportRealTimeFirstFrameTotal(boolean isWifi) {
        report("realtime_total_" + net(isWifi), elapsed(REAL_TIME_TOTAL, true));
    }

    public static void reportPlaybackFirstFrameDownload(boolean isWifi, boolean isCloud) {
        report("playback_download_" + net(isWifi) + "_" + source(isCloud), elapsed(PLAYBACK_TOTAL, false));
    }

    public static void reportPlaybackFirstFrameDecrypt(boolean isWifi, boolean isCloud) {
        report("playback_decrypt_" + net(isWifi) + "_" + source(isCloud), elapsed(PLAYBACK_DECRYPT, true));
    }

    public static void reportPlaybackFirstFrameDecode(boolean isWifi, boolean isCloud) {
        report("playback_decode_" + net(isWifi) + "_" + source(isCloud), elapsed(PLAYBACK_DECODE, true));
    }

    public static void reportPlaybackFirstFrameTotal(boolean isWifi, boolean isCloud) {
        report("playback_total_" + net(isWifi) + "_" + source(isCloud), elapsed(PLAYBACK_TOTAL, true));
    }

    /**
     * Whether live video loaded: reportFailedInTheFuture arms a failure report that fires after
     * FAIL_AFTER_MS unless reportSuccessIfNeeded (the first frame) or cancelReport (leaving) comes
     * first. One result is reported per arming.
     */
    public static final class SuccessfulVideoLoad {
        static final long FAIL_AFTER_MS = 15_000;
        private static final SuccessfulVideoLoad INSTANCE = new SuccessfulVideoLoad();

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable failed = () -> result(false);
        private boolean armed;

        public static SuccessfulVideoLoad getInstance() {
            return INSTANCE;
        }

        public synchronized void reportFailedInTheFuture() {
            handler.removeCallbacks(failed);
            armed = true;
            handler.postDelayed(failed, FAIL_AFTER_MS);
        }

        public synchronized void reportSuccessIfNeeded() {
            if (armed) {
                handler.removeCallbacks(failed);
                result(true);
            }
        }

        public synchronized void cancelReport() {
            handler.removeCallbacks(failed);
            armed = false;
            clearRealTimeTotal();
        }

        private synchronized void result(boolean loaded) {
            if (!armed) {
                return;
            }
            armed = false;
            BrirolinBizEventReport.reportValue(TGApplicationBase.getApplicationContext(),
                    BrirolinBizStatisticsConstants.Video_Load_Result, loaded ? 1 : 0);
        }
    }
}
