/*
 * Changes a device's name on the server and reports the outcome as one RxResponse through an
 * Observable. request only wraps requestNameChange in Observable.create, so nothing is sent until
 * someone subscribes, and each subscription sends its own request. The HTTP call runs on the io
 * scheduler and its ClientObserver callbacks arrive on the Android main thread. There each outcome
 * becomes a success or failure RxResponse and is pushed with onNext; the emitter is never
 * completed or errored here.
 */
package com.brirolin.module.device.info.name;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DeviceNameModifyServiceImpl implements DeviceNameModifyService {
    private static final String TAG = "DeviceInfoManager#NameModify";

    @Override
    public Observable<RxResponse<ChangeDeviceNameBean>> request(final String uuid, final String name) {
        return Observable.create(emitter -> requestNameChange(uuid , name , emitter));
    }

    /**
     * Failures never reach onError. An empty uuid, a server error code or any other error all
     * become an RxResponse with isSuccess false, so subscribers must check isSuccess rather than
     * rely on the error channel.
     */
    private void requestNameChange(String uuid, String name, ObservableEmitter<RxResponse<ChangeDeviceNameBean>> emitter) throws Exception {
        if (emitter == null || emitter.isDisposed()) {
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            RxResponse<ChangeDeviceNameBean> response = new RxResponse<>();
            response.isSuccess = false;
            response.errorMsg = "deviceId empty";
            emitter.onNext(response);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", uuid);
        // A null or empty name is still sent, as an empty string, so the name key is always
        // present in the request parameters.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        } else {
            params.put("name", "");
        }

        TGLog.i(TAG, "[request] params = " + params);
        TGHttp.getInstance().changeDeviceName(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ChangeDeviceNameBean>() {
                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // For example, errorCode 1001 with errorInfo "bad" gives "errorCode = 1001
                        // , errorInfo = bad". Only this path also copies the numeric errorCode
                        // onto the response.
                        String tips = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[query][onResponseError] " + tips);
                        // The emitter may have been disposed while the request was in flight, so
                        // this check skips the emission in that case.
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse<ChangeDeviceNameBean> response = new RxResponse<>();
                            response.isSuccess = false;
                            response.errorMsg = tips;
                            response.errorCode = errorCode;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onOtherError(String errorStr) {
                        TGLog.i(TAG, "[query][onOtherError] " + errorStr);
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse<ChangeDeviceNameBean> response = new RxResponse<>();
                            response.isSuccess = false;
                            response.errorMsg = errorStr;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onSuccess(ChangeDeviceNameBean item) {
                        TGLog.i(TAG, "[query][onSuccess] item = " + item);
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse<ChangeDeviceNameBean> response = new RxResponse<>();
                            response.isSuccess = true;
                            response.content = item;
                            emitter.onNext(response);
                        }
                    }
                });
    }
}
