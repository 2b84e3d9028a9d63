/*
 * Splits a comma-separated uuid string into trimmed uuids, dropping empty ones, and queries their
 * service status through DeviceAdditionalQuery. The result map or the error reaches the listener
 * on the Android main thread. A refusal from the server passes on the response's own code and
 * message, while a transport or stream error arrives as code -1 with the exception's message.
 */
package com.tg.message.msg;

import android.text.TextUtils;

import com.brirolin.feature.device.query.DeviceAdditionalQuery;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceServiceStatusBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Asks the server for the service status (cloud storage, AI, SIM, car) of devices, keyed by uuid;
 * the answer reaches the listener on the main thread.
 */
public class ServiceInfoHelper {
    private static final String TAG = "ServiceInfoHelper";

    public interface ServiceInfoListener<T> {
        void onSuccess(T data);

        void onError(int errCode, String errMsg);
    }

    /** uuids: one uuid or several joined by commas. */
    public static void getServiceInfo(String uuids, ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>> listener) {
        List<String> list = new ArrayList<>();
        // Null or empty input still sends a query, with an empty list. Example: " a, ,b" becomes
        // [a, b].
        if (!TextUtils.isEmpty(uuids)) {
            for (String uuid : Arrays.asList(uuids.split(","))) {
                if (!TextUtils.isEmpty(uuid.trim())) {
                    list.add(uuid.trim());
                }
            }
        }
        DeviceAdditionalQuery.queryService(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // With a null listener the query still runs and only the delivery is skipped.
                    if (listener == null) {
                        return;
                    }
                    if (resp.isSuccess) {
                        listener.onSuccess(resp.content);
                    } else {
                        TGLog.i(TAG, "[getServiceInfo] " + resp.errorMsg);
                        listener.onError(resp.errorCode, resp.errorMsg);
                    }
                }, e -> {
                    if (listener != null) {
                        listener.onError(-1, e.getMessage());
                    }
                });
    }
}
