package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

import com.tg.data.http.entity.NotifyDataBean

/** The sitting settings screen: the sitting reminder (time as hour and minute, 0:00 is off) and the enter/leave pushes. */
data class EnterSitSettingUiState(
    val isLoading: Boolean = false,
    val enterSitSwitchOpened: Boolean = false,
    val notifyDataBean: NotifyDataBean? = null,
    val longSitSwitchOpened: Boolean = false,
    val hour: Int = 0,
    val minute: Int = 0,
    val longSitTimePickerOpened: Boolean = false,
)
