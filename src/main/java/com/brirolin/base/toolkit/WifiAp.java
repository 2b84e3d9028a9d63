package com.brirolin.base.toolkit;

/**
 * A Wi-Fi network: the one the phone is on, or one a device reports in its scan list.
 * ssid is never null ("" when there is none).
 */
public class WifiAp {
    public String ssid = "";
    public byte mode;
    public byte enctype;
    public byte signal;
    public byte status;

    @Override
    public String toString() {
        return "WifiAp{ssid='" + ssid + "', mode=" + mode + ", enctype=" + enctype + ", signal=" + signal + ", status=" + status + '}';
    }
}
