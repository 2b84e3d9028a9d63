package com.tg.appcommon.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.NetworkUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's Wi-Fi scan list and saved networks, for joining a camera's hotspot.
 */
public class TGWifiUtil {

    private static final String TAG = "TGWifiUtil";

    public static final int WIFICIPHER_NOPASS = 0;
    public static final int WIFICIPHER_WEP = 1;
    public static final int WIFICIPHER_WPA = 2;

    private static WifiManager wifiManager(Context context) {
        Context ctx = context != null ? context.getApplicationContext() : GlobalApplicationContext.application();
        return ctx == null ? null : (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    }

    /** The last scan's networks; empty without permission or Wi-Fi. */
    @SuppressLint("MissingPermission")
    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return new ArrayList<>();
        }
        try {
            List<ScanResult> results = wm.getScanResults();
            return results == null ? new ArrayList<>() : new ArrayList<>(results);
        } catch (SecurityException e) {
            TGLog.i(TAG, "getWifiScanResult: " + e);
            return new ArrayList<>();
        }
    }

    /** One entry per SSID (the strongest), hidden networks left out, in scan order. */
    public static List<ScanResult> noSameName(List<ScanResult> results) {
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult r : results) {
                if (r == null || TextUtils.isEmpty(r.SSID)) {
                    continue;
                }
                ScanResult old = bySsid.get(r.SSID);
                if (old == null || r.level > old.level) {
                    bySsid.put(r.SSID, r);
                }
            }
        }
        return new ArrayList<>(bySsid.values());
    }

    /** Whether joining the network needs a password. */
    public static boolean isWiFiSecurity(ScanResult result) {
        return result != null && getWifiCipher(result.capabilities) != WIFICIPHER_NOPASS;
    }

    /** The cipher named by a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    public static int getWifiCipher(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return WIFICIPHER_NOPASS;
        }
        String caps = capabilities.toUpperCase(Locale.US);
        if (caps.contains("WEP")) {
            return WIFICIPHER_WEP;
        }
        if (caps.contains("WPA") || caps.contains("SAE") || caps.contains("PSK") || caps.contains("EAP")) {
            return WIFICIPHER_WPA;
        }
        return WIFICIPHER_NOPASS;
    }

    /** Forgets the saved network with this SSID, so the next join uses a fresh password. */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static void removeWifi(String ssid, Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        try {
            List<WifiConfiguration> configs = wm.getConfiguredNetworks();
            if (configs == null) {
                return;
            }
            for (WifiConfiguration config : configs) {
                if (ssid.equals(NetworkUtil.cleanSsid(config.SSID))) {
                    wm.removeNetwork(config.networkId);
                    TGLog.i(TAG, "removeWifi " + ssid);
                }
            }
        } catch (SecurityException e) {
            TGLog.i(TAG, "removeWifi: " + e);
        }
    }

    /** Whether the phone is on the Wi-Fi with this name right now. */
    public static boolean isTargetWifiConnectedNow(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        return ssid.equals(NetworkUtil.getConnectWifiSSID(GlobalApplicationContext.application()).ssid);
    }
}
