package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

/** One-off results of the sitting settings screen. */
sealed class EnterSitSettingUiEffect {
    data class Toast(val msg: String) : EnterSitSettingUiEffect()
}
