/*
 * Shows a bottom dialog with an hour wheel and a minute wheel, and reports choices to an optional
 * listener. The hour and minute lists and the preselected values must be set before the view is
 * created, because onViewCreated reads them once. Wheel changes are forwarded as they happen.
 * Cancel and Submit both dismiss the dialog before calling the listener.
 */
package com.ixdevex.icam.core.widget.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import com.ixdevex.icam.core.widget.databinding.LayoutTimePickerBinding
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment

class TimePicker : ViewBindingBottomDialogFragment<LayoutTimePickerBinding>() {
    var onTimePickerListener: OnTimePickerListener? = null

    var hours: List<String> = DEFAULT_HOURS
    var selectHour: String = "00"

    var minutes: List<String> = DEFAULT_MINUTES
    var selectMinute: String = "00"

    companion object {

        /**
         * Holds "00" through "23"; for example, 5 is padded to "05" by the two-digit format.
         */
        val DEFAULT_HOURS = List(24) { it.format2Int() }

        /**
         * Holds "00" through "59", padded the same way as the hours.
         */
        val DEFAULT_MINUTES = List(60) { it.format2Int() }

        private fun Int.format2Int(): String = String.format("%02d", this)
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> LayoutTimePickerBinding = LayoutTimePickerBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPickers()

        viewBinding.dialogWeekTimeCancel.setOnClickListener(this::onCancelClick)
        viewBinding.dialogWeekTimeSubmit.setOnClickListener { v -> onSubmitClick(viewBinding, v) }
    }

    private fun initPickers() {
        viewBinding.dialogWeekTimeHour.setOnItemSelectedListener { index, name ->
            onHourSelected(index, name)
        }

        viewBinding.dialogWeekTimeMinute.setOnItemSelectedListener { index, name ->
            onMinuteSelected(index, name)
        }

        // The preselection is matched by exact string, so selectHour and selectMinute must be
        // spelled like the list entries to be found, for example "07" and not "7".
        val hourIndex = hours.indexOf(selectHour)
        val minuteIndex = minutes.indexOf(selectMinute)

        viewBinding.dialogWeekTimeHour.setItems(hours, hourIndex)
        viewBinding.dialogWeekTimeMinute.setItems(minutes, minuteIndex)
    }

    private fun onCancelClick(view: View) {
        dismiss()
        onTimePickerListener?.onCancel()
    }

    /**
     * Reads each wheel's selectedItem at click time rather than values collected from the change
     * callbacks.
     */
    private fun onSubmitClick(binding: LayoutTimePickerBinding, view: View) {
        dismiss()
        onTimePickerListener?.onSubmit(
            binding.dialogWeekTimeHour.selectedItem,
            binding.dialogWeekTimeMinute.selectedItem,
        )
    }

    private fun onMinuteSelected(position: Int, item: String) {
        onTimePickerListener?.onMinuteChanged(item)
    }

    private fun onHourSelected(position: Int, item: String) {
        onTimePickerListener?.onHourChanged(item)
    }
}
