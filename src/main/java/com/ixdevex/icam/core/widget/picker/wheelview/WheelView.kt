package com.ixdevex.icam.core.widget.picker.wheelview

import android.content.Context
import android.util.AttributeSet

/**
 * The pickers' wheel: the same wheel as the settings screens use.
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.tg.app.view.wheelview.WheelView(context, attrs, defStyleAttr)
