/*
 * Sets the parent dialog's window to full width, content height, bottom gravity and the bottom
 * animation style. Subclasses choose only the tag, theme, cancel behaviour and whether the dialog
 * can be dragged.
 */
package com.ixdevex.icam.core.widget.dialog

import android.view.Gravity
import android.view.WindowManager
import com.ixdevex.icam.core.widget.R

abstract class BottomCompatDialogFragment(
    tag: String? = null,
    theme: Int = 0,
    cancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    draggable: Boolean = true
) : CompatDialogFragment(
    dialogTag = tag,
    style = theme,
    width = WindowManager.LayoutParams.MATCH_PARENT,
    height = WindowManager.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.BOTTOM,
    animation = R.style.BottomAnimationStyle,
    cancelable = cancelable,
    canceledOnTouchOutside = canceledOnTouchOutside
)
