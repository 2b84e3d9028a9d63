package com.brirolin.feature.data.structure;

/**
 * Where a device is, as the server knows it: country, city and time zone.
 */
public class DeviceLocationResp {
    public String country;
    public String city;
    public String timezone;

    @Override
    public String toString() {
        return "DeviceLocationResp{country=" + country + ", city=" + city + ", timezone=" + timezone + "}";
    }
}
