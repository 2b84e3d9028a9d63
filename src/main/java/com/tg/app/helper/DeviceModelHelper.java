package com.tg.app.helper;

import android.text.TextUtils;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The model of a device as the server knows it (the device detail), and the rules that depend
 * on it.
 */
public class DeviceModelHelper {
    private static final String TAG = "DeviceModelHelper";

    /** The tallest picture a phone records as it comes; larger ones are scaled to 1080p. */
    private static final int MAX_RECORD_LINES = 1080;

    /** Resolution tags in model names: "2K", "4K", "3MP", "1296P". */
    private static final Pattern RESOLUTION_TAG = Pattern.compile("(?<![0-9A-Z])(\\d{1,4})(K|MP|P)(?![A-Z])");

    public interface OnDeviceModelListener {
        /** The model read from the server, or null when it could not be read. */
        void onDeviceModel(DeviceModelBean deviceModelBean);
    }

    /** Asks the server for the device's detail; the answer comes on the main thread. */
    public static void getDeviceModel(long deviceId, OnDeviceModelListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        TGHttp.getInstance().post(ApiUrl.APP_DEVICE_DETAIL, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceModelBean>() {
                    @Override
                    public void onSuccess(DeviceModelBean content) {
                        TGLog.i(TAG, "[getDeviceModel] " + deviceId + " model " + (content == null ? null : content.model));
                        if (listener != null) {
                            listener.onDeviceModel(content);
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "[getDeviceModel] " + deviceId + " " + error);
                        if (listener != null) {
                            listener.onDeviceModel(null);
                        }
                    }
                });
    }

    /** The model name to show, or "" when the server gave none. */
    public static String getModel(DeviceModelBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.model)) {
            return "";
        }
        return bean.model.trim();
    }

    /**
     * Whether a recording of this model must be scaled to 1080p: its name tells a picture above
     * 1080 lines (2K, 4K, 3MP and up, 1296P...).
     */
    public static boolean isMustConvert(DeviceModelBean bean) {
        String model = getModel(bean).toUpperCase(Locale.ROOT);
        Matcher m = RESOLUTION_TAG.matcher(model);
        while (m.find()) {
            int value = Integer.parseInt(m.group(1));
            String unit = m.group(2);
            boolean above;
            if ("K".equals(unit)) {
                // 2K is 1440 lines, 4K 2160
                above = value >= 2;
            } else if ("MP".equals(unit)) {
                // 2MP is 1080p; 3MP is 1296 lines, 4MP 1440
                above = value > 2;
            } else {
                above = value > MAX_RECORD_LINES;
            }
            if (above) {
                return true;
            }
        }
        return false;
    }
}
