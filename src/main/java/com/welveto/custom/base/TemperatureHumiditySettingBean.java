package com.welveto.custom.base;

/**
 * Alarm limits of a temperature or humidity sensor, in the order the device sends and takes them:
 * sensor_id, hi_en, lo_en, hi_limit, lo_limit, hi_threshold, lo_threshold (temperatures in Celsius).
 */
public class TemperatureHumiditySettingBean {

    public int sensor_id;
    public int hi_en;
    public int lo_en;
    public int hi_limit;
    public int lo_limit;
    public int hi_threshold;
    public int lo_threshold;

    @Override
    public String toString() {
        return "TemperatureHumiditySettingBean{sensor_id=" + sensor_id + ", hi_en=" + hi_en + ", lo_en=" + lo_en
                + ", hi_limit=" + hi_limit + ", lo_limit=" + lo_limit + ", hi_threshold=" + hi_threshold
                + ", lo_threshold=" + lo_threshold + "}";
    }
}
