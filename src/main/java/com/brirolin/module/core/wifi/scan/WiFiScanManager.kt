/*
 * Holds the one Wi-Fi scanner of the app, which scans for device hotspots and joins or leaves
 * them while a device is being added.
 */
package com.brirolin.module.core.wifi.scan

object WiFiScanManager {

    private val scanner by lazy { WiFiScanner() }

    @JvmStatic
    fun scanner(): WiFiScanner = scanner
}
