package com.brirolin.module.add.ap;

import android.net.wifi.ScanResult;

import com.brirolin.base.toolkit.NetworkUtil;

/** A device hotspot is one whose name is the product prefix, an underscore and the device id. */
public class DefaultApMatchRule {

    private final String prefix;

    public DefaultApMatchRule(String prefix) {
        this.prefix = prefix;
    }

    public boolean matches(ScanResult result) {
        String ssid = NetworkUtil.cleanSsid(result.SSID);
        return ssid != null && ssid.length() > prefix.length() + 1 && ssid.startsWith(prefix + "_");
    }
}
