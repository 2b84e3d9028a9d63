package com.tg.app.helper;

import com.brirolin.core.device.facade.DeviceFacade;
import com.tg.data.bean.DeviceItem;

import java.util.HashMap;
import java.util.Map;

/** One DeviceFacade per device uuid, shared by the screens that talk to the device. */
public final class DeviceFacadeMgr {

    private static final DeviceFacadeMgr INSTANCE = new DeviceFacadeMgr();

    private final Map<String, DeviceFacade> facades = new HashMap<>();

    private DeviceFacadeMgr() {
    }

    public static DeviceFacadeMgr getInstance() {
        return INSTANCE;
    }

    /** The device's facade, made on first use; null without a device or uuid. */
    public synchronized DeviceFacade getDeviceFacade(DeviceItem device) {
        if (device == null || device.uuid == null) {
            return null;
        }
        DeviceFacade facade = facades.get(device.uuid);
        if (facade == null) {
            facade = new DeviceFacade(device.uuid);
            facades.put(device.uuid, facade);
        }
        return facade;
    }

    /** Disconnects and forgets the device's facade. */
    public synchronized void remove(String uuid) {
        DeviceFacade facade = uuid == null ? null : facades.remove(uuid);
        if (facade != null) {
            facade.disconnect();
        }
    }
}
