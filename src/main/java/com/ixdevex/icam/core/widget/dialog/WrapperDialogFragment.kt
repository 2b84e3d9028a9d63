/*
 * Dialog fragment whose window setup is fixed when it is constructed. onCreateView applies the
 * cancel rules, a transparent background, optional removal of the dim, the gravity and the
 * animation to the dialog window, then asks createView for the content. onStart sizes the window.
 * The show overloads add the fragment to an activity's or a fragment's manager only when it is not
 * already added and the host is still usable, and onDismiss reports through onDisappear.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 封装一下弹出框。
 */
@Deprecated("Use CompatDialogFragment")
abstract class WrapperDialogFragment(
    private val tag: String? = null,
    private val width: Int = WRAP_CONTENT,
    private val height: Int = WRAP_CONTENT,
    private val gravity: Int = Gravity.CENTER,
    private val animStyle: Int = 0,
    private val isCancelable: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
    private val dimBehindEnable: Boolean = true,
) : AppCompatDialogFragment() {

    /**
     * Invoked after every dismissal, including a cancel by back press or by an outside touch,
     * since all of them end in onDismiss.
     */
    var onDisappear: (() -> Unit)? = null

    /**
     * Skipped when the fragment is not added, so dismissing one that was never shown or was
     * already removed does nothing.
     */
    override fun dismiss() {
        if (!isAdded) return
        super.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        dialog?.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Dialog windows dim behind by default, so only the disabled case needs a change.
            if (!dimBehindEnable) {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            attributes.gravity = gravity
            attributes.windowAnimations = animStyle
        }
        return createView(inflater, container, savedInstanceState)
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done here, once the dialog is started, so that width and height become the
        // window's final layout.
        dialog?.window?.setLayout(width, height)
    }

    open fun show(activity: FragmentActivity) {
        if (isAdded) return
        if (!isActivityAlive(activity)) return
        show(activity.supportFragmentManager, tag)
    }

    open fun show(fragment: Fragment) {
        if (isAdded) return
        if (!isFragmentShowable(fragment)) return
        show(fragment.childFragmentManager, tag)
    }

    private fun isActivityAlive(activity: FragmentActivity): Boolean {
        return !activity.isDestroyed && !activity.isFinishing
    }

    private fun isFragmentShowable(fragment: Fragment): Boolean {
        return !fragment.isHidden && !fragment.isRemoving
    }

}
