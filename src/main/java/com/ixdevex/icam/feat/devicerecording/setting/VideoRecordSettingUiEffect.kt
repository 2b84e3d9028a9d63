/*
 * One-shot screen events; currently only a toast carrying message text.
 */
package com.ixdevex.icam.feat.devicerecording.setting

sealed class VideoRecordSettingUiEffect {
    class Toast(val msg: String) : VideoRecordSettingUiEffect()
}
