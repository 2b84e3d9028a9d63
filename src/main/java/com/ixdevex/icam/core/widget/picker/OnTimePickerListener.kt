package com.ixdevex.icam.core.widget.picker

/** Told of the time picker's wheel changes and of its two buttons. */
interface OnTimePickerListener {
    fun onHourChanged(hour: String)
    fun onMinuteChanged(minute: String)
    fun onSubmit(hour: String, minute: String)
    fun onCancel()
}
