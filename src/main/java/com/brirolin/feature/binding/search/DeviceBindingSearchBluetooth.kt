/*
 * Searches for cameras waiting to be bound over Bluetooth. Each found device whose name passes the
 * matching rule joins the result list, and the whole list so far is reported after every new find.
 * The search runs for the set duration or until stop is called.
 */
package com.brirolin.feature.binding.search

import android.content.Context
import com.brirolin.core.data.structure.Resp
import com.inuker.bluetooth.library.ClientManager
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse
import com.tg.appcommon.android.TGLog

class DeviceBindingSearchBluetooth(
    private val context: Context,
    private val callback: Callback
) {

    fun interface Callback {
        fun onResult(resp: Resp<List<SearchedDevice>>)
    }

    private var duration: Long = DEFAULT_DURATION
    private var matchingRule: MatchingRule = MatchingRule { true }
    private val found = LinkedHashMap<String, SearchedDevice>()
    private var response: SearchResponse? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setMatchingRule(rule: MatchingRule) {
        matchingRule = rule
    }

    fun start() {
        stop()
        found.clear()
        // The library takes an int duration; longer searches are capped at Int.MAX_VALUE ms.
        val ms = duration.coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
        val request = SearchRequest.Builder().searchBluetoothLeDevice(ms).build()
        val searchResponse = object : SearchResponse {
            override fun onSearchStarted() {
                TGLog.i(TAG, "search started")
            }

            override fun onDeviceFounded(device: SearchResult) {
                if (response !== this) return
                val name = device.name
                if (!matchingRule.matches(name) || found.containsKey(device.address)) return
                found[device.address] = SearchedDevice(name, device.address, device.rssi)
                callback.onResult(Resp.success(found.values.toList()))
            }

            override fun onSearchStopped() {
                TGLog.i(TAG, "search stopped, ${found.size} found")
            }

            override fun onSearchCanceled() {
                if (response === this) {
                    response = null
                    callback.onResult(Resp.error(-1, "bluetooth search canceled"))
                }
            }
        }
        response = searchResponse
        ClientManager.getClient().search(request, searchResponse)
    }

    fun stop() {
        if (response != null) {
            response = null
            ClientManager.getClient().stopSearch()
        }
    }

    companion object {
        private const val TAG = "DeviceBindingSearchBluetooth"
        private const val DEFAULT_DURATION = 10_000L
    }
}
