/*
 * The Wi-Fi steps of adding a device: remember the home Wi-Fi before joining a camera hotspot,
 * join a camera's hotspot by its id, and afterwards forget the hotspots and go home again.
 */
package com.brirolin.module.core.wifi.scan

import com.brirolin.base.toolkit.GlobalApplicationContext
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.android.TGWifiUtil

object BizWiFiUtil {

    private const val TAG = "BizWiFiUtil"

    /** The home Wi-Fi the phone was on before it joined a camera hotspot. */
    @Volatile
    private var networkWifi: String = ""

    private fun isDeviceHotspot(ssid: String): Boolean =
        ssid.startsWith(ApScanConfiguration.apNamePrefixEndsWithUnderLine()) ||
            ssid.startsWith(ApScanConfiguration.apCarNamePrefixEndsWithUnderLine())

    /** Remembers the Wi-Fi the phone is on, unless it is a camera hotspot. */
    @JvmStatic
    fun saveNetworkWifi() {
        val cur = WifiToolkit.getCurWifi()
        if (cur.isNotEmpty() && !isDeviceHotspot(cur)) {
            networkWifi = cur
            TGLog.i(TAG, "[saveNetworkWifi] $cur")
        }
    }

    /** Forgets the camera hotspot the phone is on and lets the app's traffic take the default network. */
    @JvmStatic
    fun removeDeviceWifi() {
        val context = GlobalApplicationContext.application() ?: return
        val cur = WifiToolkit.getCurWifi()
        WiFiScanManager.scanner().resetDeviceNetWork(context)
        if (cur.isNotEmpty() && isDeviceHotspot(cur)) {
            TGWifiUtil.removeWifi(cur, context)
            TGLog.i(TAG, "[removeDeviceWifi] $cur")
        }
    }

    /** Forgets this camera hotspot and joins the remembered home Wi-Fi again. */
    @JvmStatic
    fun removeDeviceNetwork(context: android.content.Context?, ssid: String?) {
        val ctx = context ?: GlobalApplicationContext.application() ?: return
        WiFiScanManager.scanner().resetDeviceNetWork(ctx)
        WiFiScanManager.scanner().removeNetwork(ctx, ssid)
        WiFiScanManager.scanner().addNetworkWifi(networkWifi)
    }

    /** Joins the hotspot of the camera with this id. */
    @JvmStatic
    fun addCameraWifi(uuid: String?) {
        if (uuid.isNullOrEmpty()) return
        saveNetworkWifi()
        val ssid = DeviceAccessPointNameStitching.parse(uuid)
        WiFiScanManager.scanner().addCameraWifi(ssid, GlobalApplicationContext.application())
    }
}
