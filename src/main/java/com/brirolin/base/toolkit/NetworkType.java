/*
 * Connection kinds returned by NetworkUtil.getNetworkType, from wired down to none.
 */
package com.brirolin.base.toolkit;

/** The phone's current connection. */
public enum NetworkType {
    NETWORK_ETHERNET,
    NETWORK_WIFI,
    NETWORK_5G,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
