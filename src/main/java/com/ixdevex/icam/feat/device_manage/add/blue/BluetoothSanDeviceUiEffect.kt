/*
 * One-off requests from the Bluetooth device search view model to its screen: read system state,
 * open settings, ask for permissions, or go on to Wi-Fi set-up for a found device.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import android.Manifest
import android.os.Build

sealed interface BluetoothSanDeviceUiEffect {
    object CheckSystemBluetoothState : BluetoothSanDeviceUiEffect

    class CheckScanPermissionState(val permissions: Array<String> = scanPermissions()) : BluetoothSanDeviceUiEffect

    object NavBluetoothSystemSetting : BluetoothSanDeviceUiEffect

    class RequestSanPermission(val permissions: Array<String> = scanPermissions()) : BluetoothSanDeviceUiEffect

    data class NavBluetoothDeviceSetWifi(val address: String) : BluetoothSanDeviceUiEffect
}

/** The permissions a Bluetooth scan needs on this Android version. */
internal fun scanPermissions(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
