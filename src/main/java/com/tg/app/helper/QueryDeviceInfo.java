/*
 * Posts a one-page device-list query to the cloud, optionally filtered by a comma-joined list of
 * uuids, and hands the parsed page to a QueryListener. The request runs on an io thread and the
 * result comes back on the main thread. Success passes the response on unchanged. Both error
 * callbacks log and pass null, so each outcome reaches a non-null listener once.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceListResp;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Looks up the account's devices by uuid (the add flows poll it until a new device shows up). */
public final class QueryDeviceInfo {

    private static final String TAG = "QueryDeviceInfo";

    /**
     * queryDeviceInfo accepts a null listener and then drops the result.
     */
    public interface QueryListener {
        /** The page of matching devices, or null when the query failed. Called on the main thread. */
        void onResult(DeviceListResp resp);
    }

    private QueryDeviceInfo() {
    }

    public static void queryDeviceInfo(List<String> uuids, QueryListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        // page_size follows the uuid count so every requested device fits on page 1: three uuids
        // give page_size 3 and uuid "a,b,c". With null or empty uuids no uuid filter is sent, and
        // the first 20 devices of the account are asked for.
        params.put("page_size", uuids == null || uuids.isEmpty() ? 20 : uuids.size());
        if (uuids != null && !uuids.isEmpty()) {
            params.put("uuid", TextUtils.join(",", uuids));
        }
        TGLog.i(TAG, "[queryDeviceInfo] " + params);
        TGHttp.getInstance().post(ApiUrl.DEVICE_LIST_DETAIL, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceListResp>() {
                    @Override
                    public void onSuccess(DeviceListResp content) {
                        if (listener != null) {
                            listener.onResult(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // Server-side errors arrive with a code and text; they are logged, then
                        // reported as a null page.
                        TGLog.i(TAG, "[queryDeviceInfo] error " + errorCode + " " + errorInfo);
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        // Any other failure, such as network or parsing, arrives only as a text
                        // and is handled the same way.
                        TGLog.i(TAG, "[queryDeviceInfo] " + error);
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                });
    }
}
