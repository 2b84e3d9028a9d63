/*
 * Older ViewBinding dialog built on WrapperDialogFragment. createView inflates the binding through
 * the subclass's bindingInflater and returns its root, and onDestroyView drops the binding so it
 * does not outlive the view. Reading viewBinding or viewBindingRoot is only meaningful between
 * those two calls.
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
 * 带 ViewBinding 的弹出框。
 */
@Deprecated("Use VBCompatDialogFragment")
abstract class ViewBindingDialogFragment<VB: ViewBinding>(
    tag: String? = null,
    width: Int = WRAP_CONTENT,
    height: Int = WRAP_CONTENT,
    gravity: Int = Gravity.CENTER,
    animStyle: Int = 0,
    isCancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    dimBehindEnable: Boolean = true,
) : WrapperDialogFragment(
    tag = tag,
    width = width,
    height = height,
    gravity = gravity,
    animStyle = animStyle,
    isCancelable = isCancelable,
    canceledOnTouchOutside = canceledOnTouchOutside,
    dimBehindEnable = dimBehindEnable,
) {
    
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
    
    private var _viewBinding: VB? = null
    /**
     * Non-null view of the nullable backing field; before createView or after onDestroyView there
     * is no usable binding behind it.
     */
    val viewBinding: VB get() = _viewBinding as VB
    val viewBindingRoot: View get() = viewBinding.root
    
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = bindingInflater(inflater, container, false)
        return viewBindingRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the super call, so the view hierarchy is torn down first and the fragment
        // then keeps no reference to destroyed views.
        _viewBinding = null
    }

}
