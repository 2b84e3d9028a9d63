/*
 * Hands out the device-info services (rename, password, service status, alarm switches); each
 * call gives a new service, and each service sends one request per subscription.
 */
package com.brirolin.module.device.info;

import com.brirolin.module.device.info.name.DeviceNameModifyService;
import com.brirolin.module.device.info.name.DeviceNameModifyServiceImpl;
import com.brirolin.module.device.info.pwd.DevicePasswordQueryService;
import com.brirolin.module.device.info.pwd.DevicePasswordQueryServiceImpl;
import com.brirolin.module.device.info.services.DeviceServiceQueryService;
import com.brirolin.module.device.info.services.DeviceServiceQueryServiceImpl;
import com.brirolin.module.device.info.switcher.DeviceAlarmSwitcherQueryService;
import com.brirolin.module.device.info.switcher.DeviceAlarmSwitcherQueryServiceImpl;

/**
 * A static-only holder: the private constructor and final class mean callers only use these
 * factories, and each returns the interface type, so which Impl backs a service can change here
 * without touching callers.
 */
public final class DeviceInfoServiceManager {

    private DeviceInfoServiceManager() {
    }

    /**
     * A fresh DeviceNameModifyServiceImpl per call; callers that want to reuse one must keep the
     * returned instance themselves.
     */
    public static DeviceNameModifyService createDeviceNameModifyService() {
        return new DeviceNameModifyServiceImpl();
    }

    public static DevicePasswordQueryService createDevicePasswordQueryService() {
        return new DevicePasswordQueryServiceImpl();
    }

    /**
     * Queries many devices at once through the uuid list it is given, unlike the per-uuid services
     * beside it.
     */
    public static DeviceServiceQueryService createDeviceServiceQueryService() {
        return new DeviceServiceQueryServiceImpl();
    }

    public static DeviceAlarmSwitcherQueryService createDeviceAlarmSwitcherQueryService() {
        return new DeviceAlarmSwitcherQueryServiceImpl();
    }
}
