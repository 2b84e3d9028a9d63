/*
 * User actions from the recording setting screen. Item clicks carry a list position. A time range
 * touch carries a raw value, and OnTimeRangeStop marks the end of dragging.
 */
package com.ixdevex.icam.feat.devicerecording.setting

sealed class VideoRecordSettingViewIntent {

    object OnTypeMenuClick : VideoRecordSettingViewIntent()

    object OnTypeMenuDisappear : VideoRecordSettingViewIntent()

    data class OnTypeItemClick(val position: Int) : VideoRecordSettingViewIntent()

    data class OnTimeItemClick(val position: Int) : VideoRecordSettingViewIntent()

    data class OnTimeRangeTouch(val value: Int) : VideoRecordSettingViewIntent()

    object OnTimeRangeStop : VideoRecordSettingViewIntent()

    data class OnDefinitionItemClick(val position: Int) : VideoRecordSettingViewIntent()
}
