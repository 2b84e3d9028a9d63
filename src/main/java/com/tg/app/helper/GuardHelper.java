/*
 * Static wrappers for three guard-related server calls made through TGHttp. Each builds a
 * parameter map, runs the request on the RxJava io scheduler and delivers the result to the
 * caller's GuardListener on the Android main thread, so listener code may touch views directly.
 * Error reporting: onOtherError is only logged in all three, and server errors reach the
 * listener's onError in all three.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class GuardHelper {

    /**
     * onError carries the server's error code and message, as received in onResponseError.
     */
    public interface GuardListener<T> {
        void onSuccess(T result);
        void onError(int code, String msg);
    }

    public static void getAiGuardInfo(DeviceItem deviceItem, @NonNull GuardListener<AIGuardDataBean> listener) {
        // A null device still sends the request, with uuid "0".
        String remoteDeviceId = deviceItem == null ? "0" : deviceItem.uuid;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uuid", remoteDeviceId);
        TGHttp.getInstance().getAiGuardInfo(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AIGuardDataBean>() {
                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.d("errorInfo = " + errorInfo);
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(AIGuardDataBean aiGuardDataBean) {
                        listener.onSuccess(aiGuardDataBean);
                    }
                });
    }

    public static void getAlarmSetupTip(DeviceItem deviceItem, @NonNull GuardListener<MessageTipDataBean> listener) {
        String remoteDeviceId = deviceItem == null ? "0" : deviceItem.uuid;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uuid", remoteDeviceId);
        // tag and from are both fixed to "guard" for this query.
        paramMap.put("tag", "guard");
        paramMap.put("from", "guard");
        TGHttp.getInstance().getAlarmSetupTip(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageTipDataBean>() {
                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(MessageTipDataBean messageTipDataBean) {
                        listener.onSuccess(messageTipDataBean);
                    }
                });
    }

    public static void updateAiGuardInfo(
            int guardSwitch,
            String uuid,
            int interval,
            String startTime,
            String endTime,
            @NonNull GuardListener<EmptyBean> listener) {
        // The map takes Object values so that switch and interval stay integers; start and end go
        // out as the given strings.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("switch", guardSwitch);
        paramMap.put("uuid", uuid);
        paramMap.put("interval", interval);
        paramMap.put("start", startTime);
        paramMap.put("end", endTime);

        TGHttp.getInstance().updateAiGuardInfo(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        listener.onError(errorCode, errorInfo);
                    }

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        listener.onSuccess(emptyBean);
                    }
                });
    }
}
