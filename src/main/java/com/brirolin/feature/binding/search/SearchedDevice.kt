/*
 * A camera found by a Bluetooth binding search: its advertised name and its Bluetooth address.
 */
package com.brirolin.feature.binding.search

data class SearchedDevice(
    val name: String,
    val address: String,
    val rssi: Int = 0
)
