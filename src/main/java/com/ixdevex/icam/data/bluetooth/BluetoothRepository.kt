/*
 * Scans for devices over Bluetooth whose advertised name contains the matching text.
 */
package com.ixdevex.icam.data.bluetooth

import com.brirolin.feature.binding.search.SearchedDevice
import kotlinx.coroutines.flow.Flow

interface BluetoothRepository {

    /** Each emission is the list of devices found so far; the scan stops when collection ends. */
    fun getBluetoothScannerFlow(matching: String, duration: Long): Flow<List<SearchedDevice>>
}
