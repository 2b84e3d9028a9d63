/*
 * Base dialog fragment whose window setup comes from constructor arguments and whose content comes
 * from a view binding that the subclass supplies. onCreate sets the no-title style. onCreateView
 * applies the cancel flags and window look, then inflates the binding. onStart sizes the window,
 * and onDismiss fires onDisappear.
 */
package com.ixdevex.icam.core.widget.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

abstract class AppDialogFragment<VB : ViewBinding>(
    private val theme: Int = 0,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.CENTER,
    private val canceled: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
    private val openMask: Boolean = true,
) : AppCompatDialogFragment() {

    var onDisappear: (() -> Unit)? = null
    /**
     * Null until onCreateView inflates it, and it stays null if bindingInflater is null.
     */
    private var binding: VB? = null
    open val bindingInflater: ((LayoutInflater, ViewGroup?, Boolean) -> VB)? = null
    /**
     * Throws if read before onCreateView or when no bindingInflater is set, so use it only once
     * the view exists.
     */
    val viewBinding: VB get() = binding!!

    /**
     * Counts as showing only while the dialog exists, is visible and the fragment is not being
     * removed.
     */
    fun isShowing() = if (dialog?.isShowing == true && !isRemoving) true else false

    open fun show(activity: FragmentActivity, tag: String? = null) {
        show(activity.supportFragmentManager, tag)
    }

    open fun show(fragment: Fragment, tag: String? = null) {
        show(fragment.childFragmentManager, tag)
    }

    override fun dismiss() {
        // A second call, or a call before the dialog appears, is ignored instead of reaching
        // super.dismiss.
        if (isShowing().not()) return
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let { dialog ->
            dialog.setCancelable(canceled)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.requestFeature(Window.FEATURE_NO_TITLE)
                // Color 0 is fully transparent, so only the inflated layout's own background
                // shows.
                window.setBackgroundDrawable(ColorDrawable(0))
                // With openMask false, the screen behind the dialog is not dimmed.
                if (!openMask) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                window.attributes.gravity = gravity
            }
        }
        val bindingInflater = this.bindingInflater
        // With no inflater, the root is null and this fragment supplies no content view.
        binding = bindingInflater?.let { it(inflater, container, false) }
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // The size is applied on every start, and the WRAP_CONTENT defaults let the layout decide
        // both dimensions.
        dialog?.window?.setLayout(width, height)
    }

}
