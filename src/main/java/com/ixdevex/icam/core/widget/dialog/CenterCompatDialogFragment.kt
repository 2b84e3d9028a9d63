package com.ixdevex.icam.core.widget.dialog

import android.view.Gravity
import android.view.ViewGroup

/**屏幕居中的阻断式对话框
 */
abstract class CenterCompatDialogFragment(
    tag: String? = null,
    style: Int = STYLE_NORMAL,
    cancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    dim: Boolean = true
) : CompatDialogFragment(
    tag,
    style,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER,
    0,
    cancelable,
    canceledOnTouchOutside,
    dim
)
