package com.ixdevex.icam.core.widget.dialog

import android.view.Gravity
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * An AppDialogFragment that fills the width at the bottom of the screen.
 */
abstract class AppBottomDialogFragment<VB : ViewBinding>(
    theme: Int = 0,
    canceled: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    openMask: Boolean = true,
) : AppDialogFragment<VB>(
    theme,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.BOTTOM,
    canceled,
    canceledOnTouchOutside,
    openMask,
)
