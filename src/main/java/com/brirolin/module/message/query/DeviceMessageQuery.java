package com.brirolin.module.message.query;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.RxServiceQueryCallback;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.MessageTipDataBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The alarm-message calls of the cloud: messages, their type filters, deleting, the tip and the
 * push switches. Each subscription makes one request on io and emits one RxResponse on the main
 * thread (failures as a failed response, never as an error).
 */
public final class DeviceMessageQuery {

    private static final String TAG = "DeviceMessageQuery";

    private DeviceMessageQuery() {
    }

    /** One page of alarm messages; params as the message list sends them. */
    public static Observable<RxResponse<MessageDataBean>> queryMessages(JSONObject params) {
        return call(ApiUrl.DEVICE_MESSAGE_QUERY, params, MessageDataBean.class);
    }

    /** The message types the devices (uuids, comma-separated) can report. */
    public static Observable<RxResponse<List<AlertMessageFilterBean>>> queryFilters(String uuids) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuids);
        return call(ApiUrl.DEVICE_MESSAGE_FILTER2, params, new TypeToken<List<AlertMessageFilterBean>>() {}.getType());
    }

    public static Observable<RxResponse<String>> deleteMessages(Map<String, String> params) {
        return call(ApiUrl.DEVICE_MESSAGE_DELETE, params, String.class);
    }

    public static Observable<RxResponse<MessageTipDataBean>> getAlarmMsgTip(Map<String, String> params) {
        return call(ApiUrl.APP_ALARM_MSG_TIP, params, MessageTipDataBean.class);
    }

    /** The push switches of a device. */
    public static Observable<RxResponse<NotifyDataBean>> readSwitch(String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        return call(ApiUrl.APP_ALARM_MSG_SWITCHER, params, NotifyDataBean.class);
    }

    /** Saves the push settings (device_id, is_push, push_interval, push_params...). */
    public static Observable<RxResponse<ChangeNotifyBean>> updateSwitch(JSONObject params) {
        return call(ApiUrl.NOTIFY_SETTING, params, ChangeNotifyBean.class);
    }

    // The answer's data is parsed into dataType (the callback cannot see T here).
    private static <T> Observable<RxResponse<T>> call(String path, Map<String, ?> params, Type dataType) {
        return Observable.create(emitter -> {
            TGLog.i(TAG, "[" + path + "] params = " + params);
            TGHttp.getInstance().post(path, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxServiceQueryCallback<T>(emitter) {
                        @Override
                        protected Type dataType() {
                            return dataType;
                        }
                    });
        });
    }
}
