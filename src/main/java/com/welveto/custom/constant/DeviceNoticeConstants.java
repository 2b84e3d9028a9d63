package com.welveto.custom.constant;

import com.welveto.custom.base.DeviceNoticeBean;

/** Types of the notice a device card can carry. */
public final class DeviceNoticeConstants {

    /** The device's SIM card waits for real-name authorization. */
    public static final String TYPE_AUTHORIZATION = "authorization";

    private DeviceNoticeConstants() {
    }

    public static boolean isAuthorization(DeviceNoticeBean notice) {
        return notice != null && TYPE_AUTHORIZATION.equalsIgnoreCase(notice.getType());
    }
}
