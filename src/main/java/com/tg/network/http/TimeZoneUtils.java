/*
 * Tells the cloud the phone's time zone: for the signed-in user, or for a device just added.
 * Fire and forget; the outcome is only logged.
 */
package com.tg.network.http;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.TimeZone;

import io.reactivex.schedulers.Schedulers;

/**
 * Holds static methods only; the private constructor stops anyone creating an instance.
 */
public final class TimeZoneUtils {

    private static final String TAG = "TimeZoneUtils";

    private TimeZoneUtils() {
    }

    public static void setUserTimezone() {
        HashMap<String, String> params = new HashMap<>();
        // The phone's current default zone goes out as its ID string, such as "Asia/Shanghai", not
        // as a numeric offset.
        params.put("timezone", TimeZone.getDefault().getID());
        send(ApiUrl.USER_SET_TIMEZONE, params);
    }

    public static void setTimezone(String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("timezone", TimeZone.getDefault().getID());
        send(ApiUrl.DEVICE_SET_TIMEZONE, params);
    }

    private static void send(String path, HashMap<String, String> params) {
        // Subscribed on the io scheduler and never disposed. Callers get no result back; success
        // and failure only reach the log.
        TGHttp.getInstance().post(path, params)
                .subscribeOn(Schedulers.io())
                .subscribe(new ClientObserver<Object>() {
                    @Override
                    public void onSuccess(Object content) {
                        // The whole params map goes into the log, so the device id is logged for
                        // device calls.
                        TGLog.i(TAG, "[" + path + "] done " + params);
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[" + path + "] failed: " + error);
                    }
                });
    }
}
