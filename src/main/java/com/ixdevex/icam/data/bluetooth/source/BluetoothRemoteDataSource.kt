/*
 * Runs a Bluetooth scan for devices as a Flow of the devices found.
 */
package com.ixdevex.icam.data.bluetooth.source

import com.brirolin.feature.binding.search.SearchedDevice
import kotlinx.coroutines.flow.Flow

interface BluetoothRemoteDataSource {

    fun createBluetoothScannerFlow(matching: String, duration: Long): Flow<List<SearchedDevice>>
}
