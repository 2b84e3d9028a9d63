/*
 * Source of Bluetooth scan results for the Bluetooth repository.
 */
package com.ixdevex.icam.data.bluetooth.source

import com.brirolin.feature.binding.search.SearchedDevice
import kotlinx.coroutines.flow.Flow

interface BluetoothRemoteDataSource {
    fun createBluetoothScannerFlow(matching: String, duration: Long): Flow<List<SearchedDevice>>
}
