package com.ixdevex.icam.core.widget.dialog

/** Told of a click on an AlertBottomDialog button, with the dialog itself. */
fun interface OnClickListener {
    fun onClick(dialog: AlertBottomDialog)
}
