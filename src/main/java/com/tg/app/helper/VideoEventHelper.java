/*
 * Fetches video events for one device from a start timestamp and passes the outcome to a listener.
 * The request runs on an IO thread and the callbacks arrive on a new background thread, not the
 * main thread. UI work in the listener has to be posted to the main thread.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class VideoEventHelper {

    public static void queryVideoEvent(long deviceId, long paramsTime, @NonNull VideoEventListener<EventMessageBean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("start_timestamp", paramsTime);
        TGHttp.getInstance().queryVideoEvent(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new ClientObserver<EventMessageBean>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(EventMessageBean eventMessageBean) {
                listener.onSuccess(eventMessageBean);
            }

            @Override
            public void onOtherError(String error) {
                Log.i("asdasdasdsadsdds", "onOtherError: error = " + error);
                // Errors that carry no server code are reported as -99, which keeps them apart
                // from server response codes.
                listener.onError(-99, error);

            }

            @Override
            public void onResponseError(int code, String error) {
                // The base class handling runs first, then the listener receives the server's own
                // code and message.
                super.onResponseError(code, error);
                listener.onError(code, error);
            }
        });
    }

    public interface VideoEventListener<T> {
        void onSuccess(T t);

        void onError(int code, String error);
    }
}
