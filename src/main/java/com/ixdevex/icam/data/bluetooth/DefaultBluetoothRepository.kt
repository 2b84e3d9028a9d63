/*
 * Exposes Bluetooth device scanning to callers by passing the match text and duration straight to
 * the injected data source, adding no caching or filtering of its own.
 */
package com.ixdevex.icam.data.bluetooth

import com.ixdevex.icam.data.bluetooth.source.BluetoothRemoteDataSource
import com.brirolin.feature.binding.search.SearchedDevice
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class DefaultBluetoothRepository @Inject constructor(
    localDataSource: BluetoothRemoteDataSource
) : BluetoothRepository {

    private val dataSource = localDataSource

    override fun getBluetoothScannerFlow(matching: String, duration: Long): Flow<List<SearchedDevice>> {
        return dataSource.createBluetoothScannerFlow(matching, duration)
    }

}
