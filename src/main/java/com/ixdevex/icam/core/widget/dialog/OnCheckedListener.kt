package com.ixdevex.icam.core.widget.dialog

/** Told the new state of a dialog's check toggle. */
fun interface OnCheckedListener {
    fun onCheckChanged(isChecked: Boolean)
}
