/*
 * Wraps the callback-based binding search scanner in a cold Flow. Each collection builds and
 * starts its own scanner, forwards each successful result list into the flow, and stops that
 * scanner when the collector goes away.
 */
package com.ixdevex.icam.data.bluetooth.source

import android.content.Context
import com.brirolin.core.data.structure.Resp
import com.brirolin.feature.binding.search.DeviceBindingSearchBluetooth
import com.brirolin.feature.binding.search.MatchingRule
import com.brirolin.feature.binding.search.SearchedDevice
import com.tg.appcommon.android.TGLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class DefaultBluetoothRemoteDataSource @Inject constructor(
    @ApplicationContext val context: Context
) : BluetoothRemoteDataSource {

    override fun createBluetoothScannerFlow(matching: String, duration: Long): Flow<List<SearchedDevice>> = callbackFlow {
        val bluetooth = DeviceBindingSearchBluetooth(context) { resp -> onScanResult(resp) }
        bluetooth.setDuration(duration)
        bluetooth.setMatchingRule(MatchingRule { text ->
            TGLog.i("DefaultBluetoothLocalDataSource", text)
            // Case-insensitive substring match, so "abc" matches "xABCx". A null text never
            // matches. Every candidate text is logged, whether it matches or not.
            text?.contains(matching, true) ?: false
        })
        bluetooth.start()
        // callbackFlow needs this suspension, or it fails once the block returns. The stop call
        // here releases the scanner when collection is cancelled.
        awaitClose {
            bluetooth.stop()
        }
    }

    private fun ProducerScope<List<SearchedDevice>>.onScanResult(resp: Resp<*>) {
        if (!resp.success) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val devices = resp.data as List<SearchedDevice>?
        devices?.let {
            // trySend does not suspend, because the scanner callback cannot. A list is dropped if
            // the buffer is full or the flow is already closed. Failed responses and null data
            // never reach this point.
            trySend(it)
        }
    }

}
