/*
 * Subclasses supply bindingInflater. onCreate turns off decor fitting so the window draws edge to
 * edge, inflates the binding, sets its root as content and installs an insets listener on that
 * root. Changing isSafeZoneMode requests insets again. In safe-zone mode the listener then pads
 * the root's left, right and bottom by the navigation bar insets and keeps the top padding.
 * Loading calls go to a lazily made SlowDialogLoading, which onDestroy hides.
 */
package com.ixdevex.icam.core.base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.widget.status.loading.Loading
import com.ixdevex.icam.core.base.widget.status.loading.SlowDialogLoading

/**
 * Base activity: sets the content from the subclass's ViewBinding, draws behind the status bar, and
 * offers a loading dialog. In safe-zone mode the content keeps clear of the system bars.
 */
abstract class AppActivity<VB : ViewBinding> : AppCompatActivity(), Loading {

    abstract val bindingInflater: (LayoutInflater) -> VB

    private var _viewBinding: VB? = null

    /**
     * Throws NullPointerException until onCreate has set the binding.
     */
    val viewBinding: VB get() = _viewBinding!!

    val viewBindingRoot: View get() = viewBinding.root

    /** Whether the content keeps clear of the status and navigation bars. */
    var isSafeZoneMode: Boolean = false
        set(value) {
            // Returns early on an unchanged value, so no insets request is made.
            if (field == value) return
            field = value
            // Setting a new value before onCreate reaches viewBinding before it exists and throws.
            onSafeZoneModeChanged()
        }

    var statusBarColor: Int
        get() = window.statusBarColor
        set(value) {
            window.statusBarColor = value
        }

    private val loading: Loading by lazy { SlowDialogLoading(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        _viewBinding = bindingInflater(layoutInflater)
        setContentView(viewBinding.root)
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { v, insets ->
            if (isSafeZoneMode) {
                val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                v.setPadding(bars.left, v.paddingTop, bars.right, bars.bottom)
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /** Called when isSafeZoneMode changes. */
    open fun onSafeZoneModeChanged() {
        ViewCompat.requestApplyInsets(viewBinding.root)
    }

    override fun showLoading(message: String, delayMillis: Long) {
        // Showing is skipped once the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        loading.showLoading(message, delayMillis)
    }

    override fun hideLoading(delayMillis: Long) = loading.hideLoading(delayMillis)

    override fun isLoadingShowing(): Boolean = loading.isLoadingShowing()

    /** Shows a short toast with the message. */
    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int) = showToast(getString(resId))

    override fun onDestroy() {
        // Hides at once with no delay. Reading loading here creates the lazy SlowDialogLoading if
        // it was never used.
        if (loading.isLoadingShowing()) loading.hideLoading(0L)
        super.onDestroy()
    }
}
