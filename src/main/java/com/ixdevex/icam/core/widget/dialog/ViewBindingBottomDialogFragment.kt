/*
 * Inflates the subclass's binding in createView, keeps it in a nullable field and clears it in
 * onDestroyView, so the binding is not held past the view. Reading viewBinding or getViewBinding
 * outside that span throws a NullPointerException.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A bottom dialog whose content comes from a ViewBinding the subclass names in getBindingInflater.
 * The binding lives from createView to onDestroyView.
 */
abstract class ViewBindingBottomDialogFragment<VB : ViewBinding>(
    tag: String? = null,
    isCancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
) : BottomDialogFragment(tag, isCancelable, canceledOnTouchOutside) {

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    private var _viewBinding: VB? = null

    @get:JvmName("viewBindingValue")
    val viewBinding: VB get() = _viewBinding!!

    fun getViewBinding(): VB = viewBinding

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attach false; the root is handed back as the returned view rather than
        // added to container here.
        val binding = getBindingInflater().invoke(inflater, container, false)
        _viewBinding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }
}
