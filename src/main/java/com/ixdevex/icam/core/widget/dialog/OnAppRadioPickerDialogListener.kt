package com.ixdevex.icam.core.widget.dialog

/** Told the checked option's index (-1 when none) when the radio picker is confirmed. */
fun interface OnAppRadioPickerDialogListener {
    fun onPickerResult(position: Int)
}
