package com.tg.data.http.entity;

/**
 * Battery state of a device: level in percent, charging (1) and low battery (1).
 */
public class BatteryBean {
    public int qoe;
    public int charging;
    public int low_battery;
}
