package com.tg.data.http.entity;

/**
 * The answer to sharing a device: the share code and how long it is valid (seconds).
 */
public class ShareDeviceBean {
    public String code;
    public long expire_in;
}
