/*
 * Scans for Wi-Fi networks and joins or leaves them through Android's WifiManager: the camera's
 * own hotspot while it is set up, and the home network again afterwards. While the phone is on a
 * camera hotspot (which has no internet), the app's traffic can be bound to it.
 */
package com.brirolin.module.core.wifi.scan

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import androidx.core.location.LocationManagerCompat
import com.brirolin.base.toolkit.NetworkUtil
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.android.TGWifiUtil

@Suppress("DEPRECATION")
class WiFiScanner internal constructor() {

    private fun wifiManager(context: Context): WifiManager? =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    private fun connectivity(context: Context): ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /** Whether location is on; Android lists Wi-Fi networks only then. */
    fun isLocationEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(lm)
    }

    /** Asks for a fresh scan; results arrive with the scan-results broadcast. */
    fun startScan(context: Context) {
        try {
            wifiManager(context)?.startScan()
        } catch (e: SecurityException) {
            TGLog.i(TAG, "[startScan] $e")
        }
    }

    /** Scans when Wi-Fi and location are on; otherwise runs the step that lets the user turn them on. */
    fun checkWifiEnableAndStartScan(activity: Activity?, openWifi: Runnable, openGps: Runnable) {
        if (activity == null) return
        val wm = wifiManager(activity) ?: return
        when {
            !wm.isWifiEnabled -> openWifi.run()
            !isLocationEnabled(activity) -> openGps.run()
            else -> startScan(activity)
        }
    }

    /** Routes the app's traffic over the Wi-Fi the phone is on (a camera hotspot has no internet). */
    fun setCameraUseWifiData(context: Context?) {
        val cm = context?.let { connectivity(it) } ?: return
        val wifi = cm.allNetworks.firstOrNull {
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        TGLog.i(TAG, "[setCameraUseWifiData] network = $wifi")
        cm.bindProcessToNetwork(wifi)
    }

    /** Lets the app's traffic take the default network again. */
    fun resetDeviceNetWork(context: Context?) {
        context?.let { connectivity(it) }?.bindProcessToNetwork(null)
    }

    /** Forgets the saved network of this name. */
    fun removeNetwork(context: Context, ssid: String?) {
        if (ssid.isNullOrEmpty()) return
        TGWifiUtil.removeWifi(ssid, context)
    }

    /** Joins a saved network again (the home Wi-Fi after a camera hotspot). */
    fun addNetworkWifi(ssid: String?) {
        if (ssid.isNullOrEmpty()) return
        val context = com.brirolin.base.toolkit.GlobalApplicationContext.application() ?: return
        val wm = wifiManager(context) ?: return
        try {
            val saved = wm.configuredNetworks?.firstOrNull { NetworkUtil.cleanSsid(it.SSID) == ssid }
            if (saved != null) {
                wm.enableNetwork(saved.networkId, true)
                TGLog.i(TAG, "[addNetworkWifi] $ssid")
            }
        } catch (e: SecurityException) {
            TGLog.i(TAG, "[addNetworkWifi] $e")
        }
    }

    /** Joins a camera hotspot, which is open. */
    fun addCameraWifi(ssid: String?, context: Context?) {
        if (ssid.isNullOrEmpty() || context == null) return
        addCameraWifiImpl(ssid, "", context, true, TGWifiUtil.WIFICIPHER_NOPASS)
    }

    /**
     * Joins the network with this password and cipher (TGWifiUtil.WIFICIPHER_*); with
     * disconnectOthers the phone leaves the network it is on for it.
     */
    fun addCameraWifiImpl(ssid: String, password: String?, context: Context, disconnectOthers: Boolean, cipher: Int) {
        val wm = wifiManager(context) ?: return
        val config = WifiConfiguration().apply {
            SSID = "\"" + ssid + "\""
            when (cipher) {
                TGWifiUtil.WIFICIPHER_WPA -> {
                    preSharedKey = "\"" + (password ?: "") + "\""
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                }
                TGWifiUtil.WIFICIPHER_WEP -> {
                    wepKeys[0] = "\"" + (password ?: "") + "\""
                    wepTxKeyIndex = 0
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                }
                else -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
        }
        try {
            val id = wm.addNetwork(config)
            val ok = id != -1 && wm.enableNetwork(id, disconnectOthers)
            TGLog.i(TAG, "[addCameraWifiImpl] ssid = $ssid, id = $id, enabled = $ok")
        } catch (e: SecurityException) {
            TGLog.i(TAG, "[addCameraWifiImpl] $e")
        }
    }

    companion object {
        private const val TAG = "WiFiScanManager"
    }
}
