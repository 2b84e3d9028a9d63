package com.tg.app.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * When the user last rebooted a device (ms), kept in ObjectBox per uuid so the screen can wait
 * out the reboot.
 */
@Entity
public class DeviceReboot {
    @Id
    public long id;
    public String uuid;
    public long createdAt;

    public DeviceReboot() {
    }
}
