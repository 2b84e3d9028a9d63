package com.tg.data.http.entity;

/**
 * A device the server found bound to the account while adding one: id, uuid, online state and type.
 */
public class DeviceMatchBean {
    private long id;
    private String uuid;
    private int is_online;
    private String device_type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
