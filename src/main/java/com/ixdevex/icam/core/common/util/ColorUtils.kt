/*
 * Parses a color string to a color int; blank input returns defaultColor (-0x1, opaque white).
 */
package com.ixdevex.icam.core.common.util

import android.graphics.Color
import androidx.annotation.ColorInt
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ColorUtils {
    @JvmStatic
    @JvmOverloads
    @ColorInt
    fun parseColor(colorString: String, @ColorInt defaultColor: Int = -0x1): Int {
        return if (colorString.isNotBlank()) {
            // Unparseable non-blank text throws instead.
            Color.parseColor(colorString)
        } else {
            defaultColor
        }
    }
}
