package com.brirolin.module.device.feature;

import com.tg.data.helper.ObjectBoxHelper;

import io.objectbox.Box;

/**
 * The ObjectBox box of device features, one record per device uuid.
 */
public class DeviceFeatureObjectBox {

    public static Box<DeviceFeature> getDeviceFeature() {
        return ObjectBoxHelper.boxFor(DeviceFeature.class);
    }

    /** The stored feature of a device, or null. */
    public static DeviceFeature queryDeviceFeature(String uuid) {
        if (uuid == null) {
            return null;
        }
        return getDeviceFeature().query().equal(DeviceFeature_.uuid, uuid).build().findFirst();
    }
}
