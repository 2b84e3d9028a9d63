package com.ixdevex.icam.core.widget.dialog

/** Told of a click on a BottomAlertDialog button, with the dialog itself. */
fun interface OnDialogClickListener {
    fun onClick(dialog: BottomAlertDialog)
}
