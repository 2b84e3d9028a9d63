package com.ixdevex.icam.core.widget.dialog

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.ixdevex.icam.core.widget.R

/**
 * A dialog that fills the width at the bottom of the screen and slides in from below.
 * Subclasses give the content in createView.
 */
abstract class BottomDialogFragment(
    tag: String? = null,
    isCancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
) : WrapperDialogFragment(
    tag = tag,
    width = MATCH_PARENT,
    height = WRAP_CONTENT,
    gravity = Gravity.BOTTOM,
    animStyle = R.style.BottomAnimationStyle,
    isCancelable = isCancelable,
    canceledOnTouchOutside = canceledOnTouchOutside,
)
