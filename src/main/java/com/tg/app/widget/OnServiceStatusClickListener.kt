package com.tg.app.widget

/** Told the position of the service status item that was tapped. */
fun interface OnServiceStatusClickListener {
    fun onClick(position: Int)
}
