package com.tg.data.http.entity;

import java.util.TimeZone;

/**
 * The phone's time zone as sent when binding a device.
 */
public class TimeZoneBean {

    /** The phone's time zone id, e.g. "Europe/Berlin". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
