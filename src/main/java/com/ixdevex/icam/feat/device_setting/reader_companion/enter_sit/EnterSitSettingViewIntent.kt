package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

/** What the sitting settings screen asks of its view model. */
sealed class EnterSitSettingViewIntent {
    data class EnterSittingMsgPushSwitchChanged(val isChecked: Boolean) : EnterSitSettingViewIntent()
    data class LongSitSwitchChanged(val isChecked: Boolean) : EnterSitSettingViewIntent()
    object TimeClick : EnterSitSettingViewIntent()
    /** The hour and minute picked, as the picker gives them. */
    data class TimePickerConfirm(val hour: String, val minute: String) : EnterSitSettingViewIntent()
    object TimePickerDisappear : EnterSitSettingViewIntent()
}
