package com.ixdevex.icam.core.widget.picker

/** Told of the week picker's confirm, with every day and the checked days, or of its cancel. */
interface OnWeekPickerListener {
    fun onAffirm(weeks: List<WeekPickerItem>, checkedWeeks: List<WeekPickerItem>)
    fun onCancel()
}
