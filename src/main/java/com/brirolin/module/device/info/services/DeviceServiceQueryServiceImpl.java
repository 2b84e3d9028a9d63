/*
 * Looks up service status for several devices in one request and returns a map from key to
 * DeviceServiceStatusBean inside an RxResponse. query wraps emitServices in Observable.create, and
 * emitServices adapts the listener-based queryServices onto the emitter, so the network logic does
 * not depend on Rx. queryServices checks the list, joins the ids into one parameter and calls the
 * server on the io scheduler, with callbacks on the main thread. Every outcome arrives through the
 * listener and becomes one onNext; the stream is not completed.
 */
package com.brirolin.module.device.info.services;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class DeviceServiceQueryServiceImpl implements DeviceServiceQueryService {
    private static final String TAG = "DeviceInfoManager#Services";

    @Override
    public Observable<RxResponse<HashMap<String, DeviceServiceStatusBean>>> query(final List<String> uuidList) {
        return Observable.create(emitter -> emitServices(uuidList , emitter));
    }

    /**
     * Each listener callback rechecks the emitter, since disposal can happen between subscription
     * and the server reply. A disposed emitter simply drops the result.
     */
    private void emitServices(List<String> uuidList , ObservableEmitter<RxResponse<HashMap<String, DeviceServiceStatusBean>>> emitter) throws Exception {
        queryServices(uuidList ,new DeviceServiceQueryListener() {
            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> result) {
                if (emitter != null && !emitter.isDisposed()) {
                    RxResponse<HashMap<String, DeviceServiceStatusBean>> response = new RxResponse<>();
                    response.content = result;
                    response.isSuccess = true;
                    emitter.onNext(response);
                }
            }

            @Override
            public void onFailed(String reason) {
                if (emitter != null && !emitter.isDisposed()) {
                    RxResponse<HashMap<String, DeviceServiceStatusBean>> response = new RxResponse<>();
                    response.isSuccess = false;
                    response.errorMsg = reason;
                    emitter.onNext(response);
                }
            }
        });
    }

    private void queryServices(List<String> uuidList, DeviceServiceQueryListener listener) {
        // A null or empty list fails at once through the listener with "uuidList = EMPTY" and
        // sends no request.
        if (uuidList == null || uuidList.size() < 1) {
            TGLog.i(TAG, "[query] uuidList = " + "EMPTY");
            if (listener != null)
                listener.onFailed("uuidList = EMPTY");

            return;
        }

        TGLog.i(TAG, "[query] uuidList = " + uuidList);
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // Every id is followed by a comma, including the last, so ["a1", "b2"] yields "a1,b2,".
        // Ids are not checked: a null entry is appended as "null" and duplicates are sent twice.
        for (String uuid : uuidList) {
            sb.append(uuid).append(",");
        }
        params.put("uuid", sb.toString());

        TGLog.i(TAG, "[query] params = " + params);
        TGHttp.getInstance().getDeviceService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // Both error paths reduce to a single onFailed string, so the numeric code
                        // survives only inside this text.
                        String tips = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[query][onResponseError] " + tips);
                        if (listener != null)
                            listener.onFailed(tips);
                    }

                    @Override
                    public void onOtherError(String errorStr) {
                        TGLog.i(TAG, "[query][onOtherError] " + errorStr);
                        if (listener != null)
                            listener.onFailed(errorStr);
                    }

                    @Override
                    public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                        TGLog.i(TAG, "[query][onSuccess] resp = " + resp);
                        if (listener != null)
                            listener.onSuccess(resp);
                    }
                });
    }
}
