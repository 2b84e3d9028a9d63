/*
 * Sends the uuid to TGHttp's device-type call and turns each outcome into one Callback method. A
 * null body and the ERR_UUID_NOT_FOUND response code both become onUuidNotFound. Other response
 * errors pass their code and message on, and failures with no server code are reported as -1. Each
 * request call starts its own subscription, which is neither kept nor disposed here.
 */
package com.tg.app.activity.device.binding;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server what kind of device a uuid is (before or while binding it). An unknown uuid
 * (never made, or mistyped) is told apart from other failures; answers arrive on the main thread.
 */
public class DeviceTypeQuery {
    private static final String TAG = "DeviceTypeQuery";

    /** The server's code for a uuid it does not know. */
    public static final int ERR_UUID_NOT_FOUND = 51404;

    /**
     * onError's code is the server's own, or -1 when the failure came without one.
     */
    public interface Callback {
        void onSuccess(@NonNull DeviceTypeBean info);

        void onError(int errorCode, String errorMessage);

        void onUuidNotFound();
    }

    /**
     * The class holds no fields, so one instance can serve any number of requests.
     */
    public static DeviceTypeQuery create() {
        return new DeviceTypeQuery();
    }

    public void request(String uuid, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        // subscribeOn runs the call on the io pool, and observeOn delivers the results on the main
        // thread, so Callback methods can update views directly.
        TGHttp.getInstance().getDeviceType(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceTypeBean>() {
                    @Override
                    public void onSuccess(DeviceTypeBean content) {
                        // A successful reply with no body is treated as an unknown uuid, not as a
                        // success.
                        if (content == null) {
                            callback.onUuidNotFound();
                        } else {
                            callback.onSuccess(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // Logs the uuid, code and message before dispatching, for both the
                        // not-found case and other errors.
                        TGLog.i(TAG, "[request] " + uuid + " " + errorCode + " " + errorInfo);
                        if (errorCode == ERR_UUID_NOT_FOUND) {
                            callback.onUuidNotFound();
                        } else {
                            callback.onError(errorCode, errorInfo);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        // -1 marks failures that carry no server code.
                        callback.onError(-1, error);
                    }
                });
    }
}
