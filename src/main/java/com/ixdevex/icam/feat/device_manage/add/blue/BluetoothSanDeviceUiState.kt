/*
 * What the Bluetooth device search screen shows: the hint (icon and text, null for none), the
 * system Bluetooth and scan permission states, whether each of the two dialogs is up, and the
 * devices found.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import com.brirolin.feature.binding.search.SearchedDevice

data class BluetoothSanDeviceUiState(
    val description: Pair<Int, String>? = null,
    val systemBluetoothState: Boolean = false,
    val scanPermissionState: Int = -1,
    val isBluetoothDialogShown: Boolean = false,
    val isPermissionDialogShown: Boolean = false,
    val deviceList: List<SearchedDevice> = emptyList(),
) {
    val isScanPermissionGranted: Boolean get() = scanPermissionState == 0

    // The screen reads the two dialog flags under these names.
    val launchSystemBluetoothDialogShowing: Boolean get() = isBluetoothDialogShown
    val launchScanPermissionDialogShowing: Boolean get() = isPermissionDialogShown
}
