package com.tg.data.http.entity;

/**
 * The answer to renaming a device: its uuid and new name.
 */
public class ChangeDeviceNameBean {
    public String uuid;
    public String name;
}
