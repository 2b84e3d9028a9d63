package com.tg.app.report;

/**
 * What one attempt to add a device did: the way (title), the user and device, when it started,
 * connected and ended, and whether it worked. Times are milliseconds since the epoch.
 */
public class DeviceAddReportBean {
    public String title;
    public String userID;
    public String uuid;
    public long startTime;
    public long connectLoadStart;
    public long connectLoadEnd;
    public long endTime;
    /** 1 when the device was given the Wi-Fi settings during the attempt. */
    public int isConfingWifi;
    public boolean isSucceed;
}
