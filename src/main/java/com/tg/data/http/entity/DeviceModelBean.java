package com.tg.data.http.entity;

/**
 * The model of a device as the server knows it.
 */
public class DeviceModelBean {
    public String model;
    public String gps_model;
    public String firmware_id;
}
