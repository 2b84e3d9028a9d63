/*
 * Base for dialog fragments whose theme, size, gravity, window animation, cancel behaviour and
 * dimming all come from constructor arguments. onCreate applies the theme with no title.
 * onCreateView then configures the dialog and its window before asking the subclass for content
 * through createView, and onStart sets width and height. The show overloads attach it to an
 * activity's or fragment's manager under dialogTag, and onDisappear runs after every dismiss.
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
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 可配置尺寸、位置和动画的弹窗基类
 */
abstract class CompatDialogFragment(
    private val dialogTag: String? = null,
    private val style: Int = STYLE_NORMAL,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.CENTER,
    private val animation: Int = 0,
    private val cancelable: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
    private val dim: Boolean = true
) : AppCompatDialogFragment() {

    /**
     * 弹窗消失回调
     */
    var onDisappear: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style argument is used as the theme resource, and 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置弹窗相关属性
        dialog?.apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        // 设置窗口相关属性
        dialog?.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Only dim = false changes anything here: the flag is cleared, never set.
            if (!dim) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes.gravity = gravity
            attributes.windowAnimations = animation
        }
        // 创建根布局视图
        return createView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Size is applied every time the fragment starts, once the dialog's window exists, so the
        // constructor's width and height hold on each start.
        dialog?.window?.setLayout(width, height)
    }

    /**
     * 弹窗目标Activity
     */
    open fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, dialogTag)
    }

    /**
     * 弹窗目标Fragment
     */
    open fun show(fragment: Fragment) {
        show(fragment.childFragmentManager, dialogTag)
    }

    /**
     * 获取弹窗根布局
     */
    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    /**
     * False when there is no dialog, or while the fragment is being removed even though its window
     * may still be up.
     */
    val isShowing get() = dialog?.run { isShowing && !isRemoving } == true

    fun tryDismiss() {
        if (!isShowing) {
            return
        }
        dismiss()
    }
}
