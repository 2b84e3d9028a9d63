/*
 * Base dialog that inflates its content through a ViewBinding supplied by the subclass, and
 * forwards every window setting unchanged to CompatDialogFragment. createView stores the binding
 * and returns its root.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.viewbinding.ViewBinding

/**
 * 带 ViewBinding 的通用弹窗。
 */
abstract class VBCompatDialogFragment<VB : ViewBinding>(
    tag: String? = null,
    styleRes: Int = 0,
    width: Int = WRAP_CONTENT,
    height: Int = WRAP_CONTENT,
    gravity: Int = Gravity.CENTER,
    animationStyle: Int = 0,
    isCancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    dimBehindEnable: Boolean = true,
) : CompatDialogFragment(
    tag,
    styleRes,
    width,
    height,
    gravity,
    animationStyle,
    isCancelable,
    canceledOnTouchOutside,
    dimBehindEnable
) {
    
    /**
     * Called with attachToParent set to false, so the returned root is not added to the container
     * here; the host attaches it.
     */
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
    
    lateinit var viewBinding: VB
    
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = bindingInflater(inflater, container, false)
        return viewBinding.root
    }
}
