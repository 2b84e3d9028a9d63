/*
 * Answers connectivity questions through the system ConnectivityManager, TelephonyManager and
 * WifiManager, with no state kept between calls. getNetworkType first requires isNetworkConnected.
 * It then classifies the active network by transport, and falls back to the legacy network type
 * when capabilities are unavailable. Cellular data types are mapped to a generation in mobileType.
 * getConnectWifiSSID reads the current Wi-Fi info and normalises its name with cleanSsid.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The phone's connectivity: whether it is online, over what, and which Wi-Fi it is on.
 */
public class NetworkUtil {

    /**
     * The marker the system reports when the Wi-Fi name is not available to the app. cleanSsid
     * turns it into "".
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * Capabilities of the active network, or null when there is no context, service or active
     * network. getNetworkType treats null as the cue to use the legacy NetworkInfo type.
     */
    private static NetworkCapabilities capabilities(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // True only when an active network exists and reports itself connected. No active network
        // gives false.
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        // When there is no connection this returns NETWORK_NO at once, so the transport checks
        // below only run for a live network.
        if (!isNetworkConnected(context)) {
            return NetworkType.NETWORK_NO;
        }
        NetworkCapabilities caps = capabilities(context);
        if (caps != null) {
            // Order matters here. Ethernet is tested before Wi-Fi, so a network with both
            // transports reports NETWORK_ETHERNET.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkType.NETWORK_ETHERNET;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.NETWORK_WIFI;
            }
            // Any other transport without cellular, such as Bluetooth, is NETWORK_UNKNOWN. Only a
            // cellular transport falls through to mobileType.
            if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.NETWORK_UNKNOWN;
            }
        } else {
            // Without capabilities, only the Wi-Fi and ethernet legacy types are recognised here.
            // Anything else is classified by mobileType.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETWORK_WIFI;
            }
            if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NetworkType.NETWORK_ETHERNET;
            }
        }
        return mobileType(context);
    }

    private static NetworkType mobileType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type;
        try {
            // getDataNetworkType can throw SecurityException when the app lacks phone-state
            // permission. That case reports NETWORK_UNKNOWN instead of failing.
            type = tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getDataNetworkType();
        } catch (SecurityException e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // NR maps to 5G, and LTE and IWLAN count as 4G. Unlisted types, including the
        // NETWORK_TYPE_UNKNOWN used when there is no telephony service, give NETWORK_UNKNOWN.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** The Wi-Fi the phone is on, without quotes; ssid is "" when not on Wi-Fi or unknown. */
    public static WifiAp getConnectWifiSSID(Context context) {
        // Created first so that every early return hands back an access point with default fields,
        // never null.
        WifiAp ap = new WifiAp();
        if (context == null) {
            return ap;
        }
        // The Wi-Fi service is taken from the application context, so no activity is held through
        // it.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return ap;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            return ap;
        }
        ap.ssid = cleanSsid(info.getSSID());
        // With 100 levels, calculateSignalLevel scales the RSSI to 0..99, which fits in a signed
        // byte without wrapping.
        ap.signal = (byte) WifiManager.calculateSignalLevel(info.getRssi(), 100);
        return ap;
    }

    /** Drops the quotes Android puts around an SSID; the unknown marker becomes "". */
    public static String cleanSsid(String ssid) {
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Only a name with a quote at both ends is unquoted, so "\"Home\"" gives Home. A name
        // without quotes is returned as it is, and a lone quote of length 1 is kept.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
