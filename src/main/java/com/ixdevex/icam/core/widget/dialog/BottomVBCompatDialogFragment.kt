/*
 * Fixes VBCompatDialogFragment to a full-width, content-height window pinned to the bottom of the
 * screen, with BottomAnimationStyle as its window animation. The tag, theme, cancel and dim
 * switches pass through unchanged.
 */
package com.ixdevex.icam.core.widget.dialog

import android.view.Gravity
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.ixdevex.icam.core.widget.R

abstract class BottomVBCompatDialogFragment<VB : ViewBinding>(
    tag: String? = null,
    style: Int = STYLE_NORMAL,
    cancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    dim: Boolean = true,
) : VBCompatDialogFragment<VB>(
    tag,
    style,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.BOTTOM,
    R.style.BottomAnimationStyle,
    cancelable,
    canceledOnTouchOutside,
    dim
)
