/*
 * Bluetooth scanning for devices waiting to be bound.
 */
package com.ixdevex.icam.data.bluetooth

import com.brirolin.feature.binding.search.SearchedDevice
import kotlinx.coroutines.flow.Flow

interface BluetoothRepository {
    /** Scans while collected: each emission is the full list found so far whose names match. */
    fun getBluetoothScannerFlow(matching: String, duration: Long): Flow<List<SearchedDevice>>
}
