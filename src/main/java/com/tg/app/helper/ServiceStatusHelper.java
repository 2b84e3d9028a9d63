/*
 * Fetches the service-status banners of a device from the cloud's device-banner endpoint, in two
 * variants: one keyed by uuid alone, and one that also sends the page, tag and time the banners
 * are for. Both run the request on an io thread and give the observer a List<DeviceBannerBean>
 * type for the response data. They deliver the list on the main thread. Failures are only logged,
 * and the listener never hears of them.
 */
package com.tg.app.helper;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.google.gson.reflect.TypeToken;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Service-status banners of a device (expiring services and the like) from the cloud. */
public final class ServiceStatusHelper {

    private static final String TAG = "ServiceStatusHelper";

    public interface DeviceBannerListener {
        /** The banners, on the main thread; not called when the query failed. */
        void onBanners(List<DeviceBannerBean> list);
    }

    private ServiceStatusHelper() {
    }

    /**
     * Sends only the uuid; a null listener is tolerated, and the banners are then dropped.
     */
    public static void getDeviceBanner(String uuid, DeviceBannerListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        TGHttp.getInstance().post(ApiUrl.APP_DEVICE_BANNER, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<DeviceBannerBean>>() {
                    @Override
                    protected Type dataType() {
                        // The anonymous TypeToken subclass keeps the full generic type, List of
                        // DeviceBannerBean, at runtime, which erasure would otherwise remove, so
                        // the response data can be read as banner objects.
                        return new TypeToken<List<DeviceBannerBean>>() {}.getType();
                    }

                    @Override
                    public void onSuccess(List<DeviceBannerBean> content) {
                        if (listener != null) {
                            listener.onBanners(content);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        // Error paths end here: the caller is not called back, so a screen waiting
                        // for banners keeps whatever it showed before.
                        TGLog.i(TAG, "[getDeviceBanner] error " + errorCode + " " + errorInfo);
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[getDeviceBanner] " + error);
                    }
                });
    }

    /** The banners of a device for one page, with the event (tag, time) the page shows. */
    public static void getDeviceBanner(String uuid, String page, String tag, String time, DeviceBannerListener listener) {
        // All four values are put in as given; HashMap accepts null values, so a null tag or time
        // still becomes an entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("page", page);
        params.put("tag", tag);
        params.put("time", time);
        TGHttp.getInstance().post(ApiUrl.APP_DEVICE_BANNER, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<DeviceBannerBean>>() {
                    @Override
                    protected Type dataType() {
                        return new TypeToken<List<DeviceBannerBean>>() {}.getType();
                    }

                    @Override
                    public void onSuccess(List<DeviceBannerBean> content) {
                        listener.onBanners(content);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "[getDeviceBanner] error " + errorCode + " " + errorInfo);
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[getDeviceBanner] " + error);
                    }
                });
    }
}
