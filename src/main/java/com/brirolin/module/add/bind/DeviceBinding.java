package com.brirolin.module.add.bind;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.network.socket.http.TGHttp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds a device (by its uuid, as scanned or typed) to the signed-in account. The server's
 * refusal comes back with its code (51934: bound by another account); a transport failure as -1.
 * Answers arrive on the main thread.
 */
public class DeviceBinding {
    private static final String TAG = "DeviceBinding";
    private static final String PATH_BIND = "/app/device/bind";

    public interface Callback {
        void onSuccess(BindDeviceBean bind);

        void onError(int errorCode, String errorMsg);
    }

    public static DeviceBinding create() {
        return new DeviceBinding();
    }

    /** addType: how the device was found ("scan"...). */
    public void request(String uuid, String addType, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("scan_result", uuid);
        params.put("add_type", addType);
        params.put("tz", TimeZoneBean.getTimeZone());
        TGHttp.getInstance().post(PATH_BIND, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<BindDeviceBean>() {
                    @Override
                    public void onSuccess(BindDeviceBean content) {
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "[request] " + uuid + " " + errorCode + " " + errorInfo);
                        callback.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onOtherError(String error) {
                        callback.onError(-1, error);
                    }
                });
    }
}
