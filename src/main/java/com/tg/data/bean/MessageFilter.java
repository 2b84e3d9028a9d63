package com.tg.data.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The alarm message kinds a user chose to see for a device (filter: comma separated tags), kept
 * in ObjectBox per device id.
 */
@Entity
public class MessageFilter {
    @Id
    public long id;
    public long deviceId;
    public String filter;

    public MessageFilter() {
    }
}
