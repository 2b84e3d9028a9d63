/*
 * Holds the data for one status entry. Only the icon URL is required; every other field has a
 * default, so no message, background or arrow shows unless set.
 */
package com.tg.app.widget

import android.graphics.Color
import androidx.annotation.ColorInt

data class ServiceStatusItem(
    val leftIconUrl: String,
    val msg: String = "",
    @ColorInt
    val msgColor: Int = Color.WHITE,
    @ColorInt
    val bgColor: Int = Color.TRANSPARENT,
    val arrowsShowing: Boolean = false,
)
