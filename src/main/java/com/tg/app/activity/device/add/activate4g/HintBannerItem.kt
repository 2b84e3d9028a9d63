/*
 * Title and hint text for one page of the hint banner carousel.
 */
package com.tg.app.activity.device.add.activate4g

data class HintBannerItem(
    val title: String,
    val hint: String
)
