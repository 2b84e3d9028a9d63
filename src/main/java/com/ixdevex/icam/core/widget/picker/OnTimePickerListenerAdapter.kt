package com.ixdevex.icam.core.widget.picker

/** An OnTimePickerListener that does nothing, for callers that want only some of the calls. */
open class OnTimePickerListenerAdapter : OnTimePickerListener {
    override fun onHourChanged(hour: String) {}
    override fun onMinuteChanged(minute: String) {}
    override fun onSubmit(hour: String, minute: String) {}
    override fun onCancel() {}
}
