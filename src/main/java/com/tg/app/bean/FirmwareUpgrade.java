package com.tg.app.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A firmware upgrade under way on a device (by device id): its status (0 under way, 10 done,
 * 11 failed), progress in percent and when it started (ms).
 */
@Entity
public class FirmwareUpgrade {
    @Id
    public long id;
    public long deviceId;
    public int status;
    public int progress;
    public long created_at;

    public FirmwareUpgrade() {
    }
}
