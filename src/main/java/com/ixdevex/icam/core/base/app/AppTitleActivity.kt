/*
 * Base activity that lays a shared title bar over the Android content view and pushes the binding
 * root below it. onCreate adds the bar and then turns on safe-zone mode. Each safe-zone change
 * runs updateSafeZoneMargin, which adds or removes the status bar height plus the bar height from
 * the root's top margin. A view tag records this, so the shift is applied at most once.
 */
package com.ixdevex.icam.core.base.app

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.base.databinding.LayoutTitleBarBinding
import com.ixdevex.icam.core.base.ktx.androidContentView

abstract class AppTitleActivity<VB : ViewBinding> : AppActivity<VB>(), OnTitleBarListener {

    /**
     * Called once from onCreate. It moves the bar below the status bar by adding the status bar
     * height to the bar's own top margin; for example, an XML margin of 0 and a 63 px status bar
     * give 63.
     */
    private fun addTitleBar() {
        titleBar.run {
            val marginTop = layoutParams.toMarginLayoutParams().topMargin + BarUtils.getStatusBarHeight()
            layoutParams.toMarginLayoutParams().topMargin = marginTop
            lineView.visibility = View.GONE
            setOnTitleBarListener(this@AppTitleActivity)
            androidContentView.addView(this)
        }
    }

    private fun updateSafeZoneMargin() {
        androidContentView.run {
            // If the bar is not in the content view there is nothing to offset, so nothing
            // changes; this is why onCreate adds the bar before it enables safe-zone mode.
            if (indexOfChild(titleBar) == -1) return
            viewBindingRoot.run {
                // Tag -1 records the root's shift: null means it was never shifted, true means
                // shifted, and false means shifted and then restored.
                val isApplied = getTag(-1) as? Boolean
                // For example, a 63 px status bar and a 132 px bar give 195 px, which is added
                // once on entering safe-zone mode and subtracted once on leaving it.
                val titleBarOffset = BarUtils.getStatusBarHeight() + titleBar.layoutParams.height
                when {
                    isSafeZoneMode -> when {
                        isApplied == true -> {}
                        else -> {
                            val topMargin = layoutParams.toMarginLayoutParams().topMargin
                            layoutParams.toMarginLayoutParams().topMargin = topMargin + titleBarOffset
                            setTag(-1, true)
                            requestLayout()
                        }
                    }
                    else -> when {
                        // Not yet applied, no need to reset
                        isApplied == null -> {}
                        // Not applied, no need to reset
                        isApplied == false -> {}
                        else -> {
                            val topMargin = layoutParams.toMarginLayoutParams().topMargin
                            layoutParams.toMarginLayoutParams().topMargin = topMargin - titleBarOffset
                            setTag(-1, false)
                            requestLayout()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addTitleBar()
        isSafeZoneMode = true
        statusBarColor = Color.WHITE
    }

    /**
     * The bar is inflated with the content view as parent, so it gets margin layout params, but it
     * is not attached; addTitleBar adds it.
     */
    private val titleBarLazy = lazy {
        LayoutTitleBarBinding
            .inflate(layoutInflater, androidContentView, false)
            .root
    }

    val titleBar by titleBarLazy

    /**
     * The left button closes the activity.
     */
    override fun onLeftClick(titleBar: TitleBar?) = finish()

    override fun onRightClick(titleBar: TitleBar) = super<OnTitleBarListener>.onRightClick(titleBar)

    override fun onTitleClick(titleBar: TitleBar) = super<OnTitleBarListener>.onTitleClick(titleBar)

    override fun onSafeZoneModeChanged() = updateSafeZoneMargin()
}

/** Casts to [ViewGroup.MarginLayoutParams], failing when the params are of another type. */
private fun ViewGroup.LayoutParams?.toMarginLayoutParams(): ViewGroup.MarginLayoutParams =
    this as? ViewGroup.MarginLayoutParams ?: throw IllegalStateException("Not MarginLayoutParams")
