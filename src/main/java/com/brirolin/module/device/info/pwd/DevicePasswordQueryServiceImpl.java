/*
 * Fetches a device's password record from the server and delivers it as a single RxResponse
 * wrapping a DeviceItem. query defers the work to requestPassword through Observable.create, so
 * the request is sent once per subscription. The HTTP call is made on the io scheduler and its
 * results are observed on the main thread. Every outcome, success or failure, is delivered through
 * onNext without completing the stream.
 */
package com.brirolin.module.device.info.pwd;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DevicePasswordQueryServiceImpl implements DevicePasswordQueryService {
    private static final String TAG = "DeviceInfoManager#Password";

    @Override
    public Observable<RxResponse<DeviceItem>> query(final String uuid) {
        return Observable.create(emitter -> requestPassword(uuid , emitter));
    }

    /**
     * An empty uuid is answered at once with a failed response and no request is made. A disposed
     * emitter ends the call silently with no emission.
     */
    private void requestPassword(String uuid, ObservableEmitter<RxResponse<DeviceItem>> emitter) throws Exception {
        if (emitter == null || emitter.isDisposed()) {
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            RxResponse<DeviceItem> response = new RxResponse<>();
            response.isSuccess = false;
            response.errorMsg = "deviceId empty";
            emitter.onNext(response);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The request parameters carry only device_id, keyed the same way as in the rename
        // request.
        params.put("device_id", uuid);

        TGLog.i(TAG, "[query] params = " + params);
        TGHttp.getInstance().getDevicePassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // Unlike the rename service, the errorCode is folded into errorMsg only
                        // and is not copied to response.errorCode. Callers here can read the code
                        // only by parsing the message.
                        String tips = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[query][onResponseError] " + tips);
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse<DeviceItem> response = new RxResponse<>();
                            response.isSuccess = false;
                            response.errorMsg = tips;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onOtherError(String errorStr) {
                        TGLog.i(TAG, "[query][onOtherError] " + errorStr);
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse<DeviceItem> response = new RxResponse<>();
                            response.isSuccess = false;
                            response.errorMsg = errorStr;
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onSuccess(DeviceItem item) {
                        TGLog.i(TAG, "[query][onSuccess] item = " + item);
                        // This is checked again because the subscriber may have disposed while the
                        // network call ran. A null item is not checked for and is still wrapped as
                        // a success.
                        if (emitter != null && !emitter.isDisposed()) {
                            RxResponse<DeviceItem> response = new RxResponse<>();
                            response.isSuccess = true;
                            response.content = item;
                            emitter.onNext(response);
                        }
                    }
                });
    }
}
