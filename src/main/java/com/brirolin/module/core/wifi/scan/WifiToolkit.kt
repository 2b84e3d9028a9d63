/*
 * Reads the Wi-Fi the phone is on.
 */
package com.brirolin.module.core.wifi.scan

import com.brirolin.base.toolkit.GlobalApplicationContext
import com.brirolin.base.toolkit.NetworkUtil

object WifiToolkit {

    /** The SSID of the Wi-Fi the phone is on, without quotes; "" when not on Wi-Fi. */
    @JvmStatic
    fun getCurWifi(): String = NetworkUtil.getConnectWifiSSID(GlobalApplicationContext.application()).ssid ?: ""
}
