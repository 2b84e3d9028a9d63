package com.tg.app.listener;

import android.os.Bundle;

/**
 * Steps of adding a device, reported by the add-device fragments to their host activity.
 */
public interface OnAddDeviceListener {

    /** The device is joining; nChn tells the way it joins. */
    void onDeviceConnecting(String uuid, int nChn);

    void onGenerateQRCode(String ssid, String password, String bindToken);

    void onSearchDevice(Bundle bundle);

    void onSearchFailed();

    void onSearchDeviceBegin();

    void onAddDeviceFailed(int reason);

    void onSetDeviceName(long deviceId, String uuid, int authStatus, String iccid, int simNotice);

    void onSet4GDeviceName(long deviceId, String uuid, int authStatus, String iccid, int simNotice);

    void onFinish(boolean nameChanged);

    void onClickTimeout();

    void onClickBtnForDevice();

    void onNoSoundBtnForDevice();

    void onApSearchLoading();
}
