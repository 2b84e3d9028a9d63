/*
 * Requests live times for a batch of device UUIDs in a single call and hands the resulting map, or
 * an error code and text, to the caller's listener on the Android main thread.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class LiveTimeHelper {
    private static final String TAG = "LiveTimeHelper";

    public static void getLiveTime(List<String> uiDS, @NonNull LiveTimeListener<HashMap<String, Long>> listener) {
        // A null or empty list returns at once, and the listener is never called.
        if (uiDS == null || uiDS.size() <= 0) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // All IDs are sent as one comma-separated uuid value; for example "a", "b" becomes "a,b".
        params.put("uuid", StringUtils.join(uiDS, ","));

        // The request runs on the IO scheduler, and results are delivered on the main thread, so
        // listeners may touch views.
        TGHttp.getInstance().getLiveTime(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, Long>>() {
                    @Override
                    public void onSuccess(HashMap<String, Long> content) {
                        listener.onSuccess(content);
                    }

                    @Override
                    public void onOtherError(String e) {
                        TGLog.i(TAG, "[query][onOtherError] " + e);

                        // Other failures have no server code, so -99 is passed to keep them apart
                        // from response errors.
                        listener.onError(-99, e);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        String build = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[query][onResponseError] " + build);

                        listener.onError(errorCode, errorInfo);
                    }
                });
    }


    /**
     * Exactly one of these methods is called per request that is actually sent.
     */
    public interface LiveTimeListener<T> {
        void onSuccess(T result);

        void onError(int errorCode, String errorText);
    }
}
