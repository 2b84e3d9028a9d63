package com.tg.app.helper;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.WatchTime;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Free watch time of a car device's primary (SIM) line: asks the server how much is left and
 * reports what was watched. A total of -1 means unlimited.
 */
public final class CarWatchTimeHelper {

    private static final String TAG = "CarWatchTimeHelper";

    public interface WatchTimeListener {
        /** The server's figures, or null when the query failed. Called on the main thread. */
        void onWatchTime(WatchTime time);
    }

    private CarWatchTimeHelper() {
    }

    /** No watch time was ever granted (the device's service has expired). */
    public static boolean isCarPrimaryWatchExpired(WatchTime time) {
        return time != null && time.getTotal() == 0;
    }

    /** The granted watch time is used up (never for an unlimited total). */
    public static boolean isCarPrimaryWatchEnd(WatchTime time) {
        return time != null && time.getTotal() != -1 && time.getAvailable() <= 0;
    }

    public static void watchTimeQuery(String uuid, WatchTimeListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        TGHttp.getInstance().post(ApiUrl.APP_WATCH_TIME_QUERY, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<WatchTime>() {
                    @Override
                    public void onSuccess(WatchTime content) {
                        TGLog.i(TAG, "[watchTimeQuery] " + uuid + " total = " + (content == null ? null : content.getTotal())
                                + ", available = " + (content == null ? null : content.getAvailable()));
                        if (listener != null) {
                            listener.onWatchTime(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "[watchTimeQuery] error " + errorCode + " " + errorInfo);
                        if (listener != null) {
                            listener.onWatchTime(null);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[watchTimeQuery] " + error);
                        if (listener != null) {
                            listener.onWatchTime(null);
                        }
                    }
                });
    }

    /**
     * Reports the seconds watched since the live start, then restarts the count from now; isEnd
     * marks the last report of a viewing.
     */
    public static void watchTimeReport(String uuid, WatchTime time, boolean isEnd) {
        if (time == null || time.getStartLiveTime() <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long seconds = Math.max(0, (now - time.getStartLiveTime()) / 1000);
        time.setStartLiveTime(isEnd ? 0 : now);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("duration", String.valueOf(seconds));
        params.put("is_end", isEnd ? "1" : "0");
        TGHttp.getInstance().post(ApiUrl.APP_WATCH_TIME_REPORT, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<WatchTime>() {
                    @Override
                    public void onSuccess(WatchTime content) {
                        TGLog.i(TAG, "[watchTimeReport] " + uuid + " " + seconds + "s reported");
                        if (content != null) {
                            time.setWatchTime(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "[watchTimeReport] error " + errorCode + " " + errorInfo);
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[watchTimeReport] " + error);
                    }
                });
    }
}
