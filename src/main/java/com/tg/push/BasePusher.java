package com.tg.push;

import android.content.Context;

/**
 * One push channel (vendor service). It registers with its service and reports the id it gets
 * through the manager; until then the id is empty.
 */
public abstract class BasePusher {

    private String deviceId = "";

    /** Name of the channel, e.g. "huawei" or "local". */
    public abstract String getPushChannel();

    /** Starts registration with the push service. */
    public abstract void init(Context context);

    public String getDeviceId() {
        return deviceId;
    }

    /** Called by the channel once its service hands out an id. */
    protected void onDeviceIdReceived(String id) {
        deviceId = id == null ? "" : id;
        PushManager.onPushIdReceived(this, deviceId);
    }
}
