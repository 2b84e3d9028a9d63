/*
 * Singleton entry point for device operations, forwarding to DeviceHelper. The add, open and show
 * calls first check that TGSdk is initialized. Calls taking a uuid also require exactly 12
 * characters. A failed check is reported to the listener with code 1 or 2, and DeviceHelper is not
 * called. queryBindState, the QR helpers and isNetwork run without these checks.
 */
package com.tg.app;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.TGApplicationBase;

public class TGDevice {
    private TGDevice() {
    }

    public static TGDevice getInstance() {
        return TGDeviceHolder.instance;
    }

    /**
     * The holder class is initialized by the JVM only on the first getInstance call, which creates
     * the single instance then.
     */
    private static class TGDeviceHolder {
        private static TGDevice instance = new TGDevice();
    }

    /**
     * Stops at the first failed check and returns false. Code 1 means the SDK is not initialized.
     * Code 2 means the uuid is empty or its length is not 12, e.g. an 11-character uuid. A null
     * callBack just skips the report.
     */
    private boolean checkParams(String uuid, TGDeviceListener callBack) {
        if (!TGSdk.getInstance().isInitSdk()) {
            if (callBack != null) {
                callBack.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
            return false;
        }

        if (StringUtils.isEmpty(uuid)) {
            if (callBack != null) {
                callBack.onResult(false, 2, "uuid invalid");
            }
            return false;
        }

        if (uuid.length() != 12) {
            if (callBack != null) {
                callBack.onResult(false, 2, "uuid invalid");
            }
            return false;
        }
        return true;
    }

    /**
     * @param uuid     设备号 - 12位字符串
     * @param listener 回调
     */
    public void showDeviceMessage(Context context, String uuid, TGDeviceListener listener) {
        if (checkParams(uuid, listener)) {
            DeviceHelper.showDeviceMessage(context, uuid, listener);
        }
    }

    /**
     * @param uuid     设备号 - 12位字符串
     * @param listener 回调
     */
    public void add4gDevice(Context context, String uuid, TGDeviceListener listener) {
        if (checkParams(uuid, listener)) {
            // The listener is used only for failed checks and is not passed to DeviceHelper.
            DeviceHelper.add4gDevice(context, uuid);
        }
    }

    /**
     * 扫码添加 wifi 配网设备
     */
    public void addWifiDeviceByQRCode(Context context, TGDeviceListener listener) {
        if (!TGSdk.getInstance().isInitSdk()) {
            if (listener != null) {
                listener.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
            return;
        }

        // There is no uuid here, so only the init check applies.
        DeviceHelper.addWifiDeviceByQRCode(context);
    }

    /**
     * 以热点的方式添加 wifi 配网设备
     */
    public void addWifiDeviceByHotspot(Context context, TGDeviceListener listener) {
        if (!TGSdk.getInstance().isInitSdk()) {
            if (listener != null) {
                listener.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
            return;
        }
        DeviceHelper.addWifiDeviceByHotspot(context);
    }

    /**
     * 打开设备页面
     *
     * @param context  传入 context
     * @param uuid     设备号 - 12位字符串
     * @param listener 回调
     */
    public void openDevice(Context context, String uuid, TGDeviceListener listener) {
        if (checkParams(uuid, listener)) {
            DeviceHelper.openDevice(context, uuid, listener);
        }
    }

    /**
     * 查询设备当前绑定状态
     */
    public void queryBindState(String uuid, TGDeviceListener listener) {
        // A four-line string is treated as scanned content whose first line is the device id. Any
        // other line count passes the whole string on unchanged, and no init or length check runs.
        String[] split = uuid.split("\n");
        if (split.length == 4) {
            // 四行内容时取第一行作为设备号
            uuid = split[0];
        }
        DeviceHelper.queryBindState(uuid, listener);
    }

    /**
     * 生成 wifi 设备的二维码图片
     */
    public Bitmap getQRCodeImageWifiDevice(String account, String password, int width, int height) {
        return DeviceHelper.getQRCodeImageWifiDevice(account, password, width, height);
    }

    /**
     * 生成二维码字符串
     *
     * @return String 二维码字符串
     */
    public String getWifiDeviceQRString(String account, String password) {
        return DeviceHelper.getWifiDeviceQRString(account, password);
    }

    public boolean isNetwork(Camera camera) {
        Context context = TGApplicationBase.getApplication();
        // Short-circuit order means the camera is checked only when the phone has a network
        // connection; a null camera gives false.
        return NetworkUtil.isNetworkConnected(context) && camera != null && camera.isConnected();
    }


    /**
     * 设备相关操作的回调接口
     */
    public interface TGDeviceListener {
        void onResult(boolean success, int code, String msg);
    }
}
