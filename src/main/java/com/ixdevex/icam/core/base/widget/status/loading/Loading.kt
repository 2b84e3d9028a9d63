package com.ixdevex.icam.core.base.widget.status.loading

/**
 * Something that shows a loading state with a message, and hides it, each after a delay.
 */
interface Loading {
    fun showLoading(message: String = "", delayMillis: Long = 0L)
    fun hideLoading(delayMillis: Long = 0L)
    fun isLoadingShowing(): Boolean
}
