package com.tg.data.http.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One item drawn on a device's picture (time, text watermark...), as the device's OSD reply lists
 * it; kept in ObjectBox per device uuid.
 */
@Entity
public class OsdItem {
    @Id
    public long id;
    public String uuid;
    public short itemId;
    public int flags;
    public int type;
    public int x;
    public int y;
    public int alignment;
    public byte[] reserved = new byte[3];
    public int pos;
    public int len;
    public byte[] data;
    public String text;

    public OsdItem() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
