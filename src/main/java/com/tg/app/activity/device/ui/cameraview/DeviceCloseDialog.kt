/*
 * A bottom-sheet dialog that asks the user to confirm or cancel, with a "don't remind again"
 * toggle. The toggle's state lives in noTipsChecked. toggleNoTips flips it through
 * updateNoTipsCheck, which also swaps the toggle's icon. Confirm dismisses and then passes that
 * flag to closedCallback, while cancel only dismisses.
 */
package com.tg.app.activity.device.ui.cameraview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment
import com.ixdevex.icam.feat.device_setting.R
import com.tg.app.databinding.LayoutDeviceCloseDialogBinding

class DeviceCloseDialog : ViewBindingBottomDialogFragment<LayoutDeviceCloseDialogBinding>() {
    /**
     * Each new instance starts unchecked, and only updateNoTipsCheck writes this field.
     */
    private var noTipsChecked = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(getViewBinding()) {
            cancel.setOnClickListener { dismiss() }
            confirm.setOnClickListener {
                // The dialog is dismissed before the callback runs, and a null closedCallback
                // makes confirm act like cancel.
                dismiss()
                closedCallback?.invoke(noTipsChecked)
            }
            noTipsCheck.setOnClickListener { toggleNoTips() }
        }
    }

    private fun updateNoTipsCheck(checked: Boolean) {
        noTipsChecked = checked
        // Only the start drawable is set, and the zeros clear the top, end and bottom drawables.
        getViewBinding().noTipsCheck.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (checked) R.drawable.ic_brirolin_global_icon_radio_btn_yes else R.drawable.ic_brirolin_global_common_unselected,
            0,
            0,
            0
        )
    }

    // Called on confirm with whether "don't remind again" is checked
    var closedCallback: ((isNoLongerRemindChecked: Boolean) -> Unit)? = null

    private fun toggleNoTips() {
        updateNoTipsCheck(!noTipsChecked)
    }

    override fun getBindingInflater(): ((LayoutInflater, ViewGroup?, Boolean) -> LayoutDeviceCloseDialogBinding) {
        return LayoutDeviceCloseDialogBinding::inflate
    }
}
