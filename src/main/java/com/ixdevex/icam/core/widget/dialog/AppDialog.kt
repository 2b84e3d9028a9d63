/*
 * Gravity and dim are kept in fields and pushed to the window by applyWindow, which runs in
 * onCreate, in every onStart and in each setter, so a value set before the dialog is shown is
 * applied when it starts.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog

/**
 * A plain dialog on a transparent window, its width filling the screen. Gravity and the dim
 * behind it can be set before or after it is shown.
 */
open class AppDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int = 0
) : AppCompatDialog(context, themeResId) {

    private var gravity = Gravity.CENTER
    private var dimBehind = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        applyWindow()
    }

    override fun onStart() {
        super.onStart()
        // Set on each start, so the full width holds every time the dialog is shown.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        applyWindow()
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
        applyWindow()
    }

    fun setDimBehind(dimBehind: Boolean) {
        this.dimBehind = dimBehind
        applyWindow()
    }

    private fun applyWindow() {
        window?.let {
            it.setGravity(gravity)
            // The flag is cleared rather than left alone, so setDimBehind(false) after an earlier
            // true turns an existing dim off.
            if (dimBehind) it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            else it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
