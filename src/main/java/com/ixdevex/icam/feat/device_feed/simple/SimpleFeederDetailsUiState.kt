/*
 * State of the simple feeder screen: device online, a feed in flight, and the portion options.
 */
package com.ixdevex.icam.feat.device_feed.simple

data class SimpleFeederDetailsUiState(
    val deviceOnline: Boolean = false,
    val isLoading: Boolean = false,
    val copiesOptions: List<CopiesItem> = emptyList(),
)
