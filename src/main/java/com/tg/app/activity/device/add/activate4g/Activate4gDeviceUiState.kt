/*
 * What the 4G activation wait screen shows: the hint banners, the loading text and the banner
 * page the carousel is on (a virtual index that only grows; the screen wraps it).
 */
package com.tg.app.activity.device.add.activate4g

data class Activate4gDeviceUiState(
    val banner: List<HintBannerItem> = emptyList(),
    val content: String = "",
    val bannerPosition: Int = 0,
)
