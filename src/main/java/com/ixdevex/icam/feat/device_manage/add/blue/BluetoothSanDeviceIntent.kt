/*
 * What the Bluetooth device search screen tells its view model: lifecycle, taps, dialog closes and
 * the results of the system checks the view model asked for.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

sealed interface BluetoothSanDeviceIntent {
    object OnResume : BluetoothSanDeviceIntent
    object OnPause : BluetoothSanDeviceIntent
    object OpenBluetoothClick : BluetoothSanDeviceIntent
    object OpenPermissionClick : BluetoothSanDeviceIntent
    object LaunchSystemBluetoothClick : BluetoothSanDeviceIntent
    object LaunchScanPermissionClick : BluetoothSanDeviceIntent
    object LaunchSystemBluetoothDialogDismissed : BluetoothSanDeviceIntent
    object LaunchScanPermissionDialogDismissed : BluetoothSanDeviceIntent

    /** Whether system Bluetooth is on. */
    data class SystemBluetoothState(val state: Boolean) : BluetoothSanDeviceIntent {
        val isOpen: Boolean get() = state
    }

    /** 0 when every scan permission is granted, -1 otherwise. */
    data class ScanPermissionState(val state: Int) : BluetoothSanDeviceIntent

    data class ItemClick(val position: Int) : BluetoothSanDeviceIntent
}
