package com.brirolin.module.add.match;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceMatchBean;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server whether a device that is being set up has bound itself to the account yet: by
 * the bind token the app handed it with the Wi-Fi settings, or by its uuid. Not bound yet is an
 * error (the add screens simply ask again). Answers arrive on the main thread.
 */
public class DeviceMatchQuery {
    private static final String TAG = "DeviceMatchQuery";

    public interface Callback {
        void onSuccess(DeviceMatchBean deviceMatchBean);

        void onError(int errorCode, String errorInfo);
    }

    public static DeviceMatchQuery create() {
        return new DeviceMatchQuery();
    }

    public void request(String bindTokenOrUuid, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bind_token", bindTokenOrUuid);
        TGHttp.getInstance().post(ApiUrl.BIND_PARAMS, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceMatchBean>() {
                    @Override
                    public void onSuccess(DeviceMatchBean content) {
                        if (content == null) {
                            callback.onError(-1, "no device");
                        } else {
                            callback.onSuccess(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "[request] " + bindTokenOrUuid + " " + errorCode + " " + errorInfo);
                        callback.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onOtherError(String error) {
                        callback.onError(-1, error);
                    }
                });
    }
}
