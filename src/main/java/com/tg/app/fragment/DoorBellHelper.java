/*
 * Fetches the visitor message list over HTTP and hands the outcome to a caller-supplied listener
 * on the main thread. The request runs on the io scheduler. The observer forwards success, error
 * and finish events to a MessageListener, whose default error and finish handlers only log.
 */
package com.tg.app.fragment;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DoorBellHelper {

    public static void getMessageVisitorList(JSONObject params, @NonNull MessageListener<MessageDataBean> listener) {
        // Network work runs on io threads, and callbacks arrive on the main thread so listeners
        // may touch views.
        TGHttp.getInstance().getMessageVisitorList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageDataBean>() {
                    @Override
                    public void onOtherError(String info) {
                        super.onOtherError(info);
                        // onOtherError supplies no code, so the listener receives the fixed value
                        // -999 instead.
                        listener.onError(-999, info);
                    }

                    @Override
                    public void onResponseError(int code, String responseString) {
                        super.onResponseError(code, responseString);
                        listener.onError(code, responseString);
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(MessageDataBean data) {
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onFinish() {
                        // The base handler runs first, then the listener is told the request is
                        // done.
                        super.onFinish();
                        listener.onFinish();
                    }
                });
    }

    /**
     * Subclasses must implement onSuccess and override onError to react to failures, which are
     * otherwise only logged.
     */
    public static abstract class MessageListener<T> {
        protected abstract void onSuccess(T data);

        protected void onError(int errorCode, String errorInfo) {
            TGLog.d("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
        }

        protected void onFinish() {
            TGLog.d("onFinish");
        }
    }
}
