package com.tg.helper;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The thing model of a device on the cloud: the properties the device last reported (SIM cards,
 * network...), as a map under "properties".
 */
public class ThinkModelHelper {
    private static final String TAG = "ThinkModelHelper";

    /** The device's thing model by uuid. */
    public static final String APP_DEVICE_THING_MODEL = "/app/v1/device/thing-model";

    private static final ThinkModelHelper INSTANCE = new ThinkModelHelper();

    public static ThinkModelHelper getInstance() {
        return INSTANCE;
    }

    /** The answer of one request, on the main thread: success with the data, or an error. */
    public abstract static class ThinkModelCallBack<T> extends ClientObserver<T> {
        public abstract void success(T bean);

        @Override
        public void onSuccess(T content) {
            success(content);
        }

        @Override
        public void onResponseError(int errorCode, String errorInfo) {
            onOtherError(errorInfo);
        }

        @Override
        public void onOtherError(String error) {
        }
    }

    public <T> void getThingModel(String uuid, ThinkModelCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        TGLog.i(TAG, "[getThingModel] " + uuid);
        TGHttp.getInstance().post(APP_DEVICE_THING_MODEL, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }
}
