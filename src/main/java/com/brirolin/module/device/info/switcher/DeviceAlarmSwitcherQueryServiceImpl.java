/*
 * Reads a device's alarm-message switch setting from the server and delivers it as an RxResponse
 * of NotifyDataBean. query wraps the static queryAlarmSwitcher in Observable.create, so one
 * request is made per subscription. The request runs on the io scheduler, and its result, observed
 * on the main thread, is handed straight to an RxServiceQueryCallback built around the emitter.
 */
package com.brirolin.module.device.info.switcher;

import android.text.TextUtils;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.RxServiceQueryCallback;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class DeviceAlarmSwitcherQueryServiceImpl implements DeviceAlarmSwitcherQueryService {

    private static final String TAG = "DeviceInfoManager#AlarmSwitcher";

    @Override
    public Observable<RxResponse<NotifyDataBean>> query(final String uuid) {
        return Observable.create(emitter -> queryAlarmSwitcher(uuid , emitter));
    }

    private static void queryAlarmSwitcher(String uuid, ObservableEmitter<RxResponse<NotifyDataBean>> emitter) throws Exception {
        if (emitter == null || emitter.isDisposed()) {
            TGLog.i(TAG, "[query] emitter invalid");
            return;
        }

        // An empty uuid produces an immediate failed response and no request is made.
        if (TextUtils.isEmpty(uuid)) {
            emitter.onNext(RxResponse.createFailed("uuid empty"));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes the id under the key uuid rather than device_id.
        params.put("uuid", uuid);

        TGLog.i(TAG, "[query] params = " + params);
        TGHttp.getInstance().getAlarmMsgSwitcher(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxServiceQueryCallback<NotifyDataBean>(emitter) {});
    }
}
