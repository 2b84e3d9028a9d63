package com.tg.app.activity.device.settings.sim

import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo

/** The SIM settings screen: which card is in use, both cards' details, and the pending loads. */
data class SimSettingsUiState(
    val isInternalCardSelected: Boolean = true,
    val internalCardInfo: DeviceSimInfo = DeviceSimInfo(),
    val externalCardInfo: DeviceSimInfo = DeviceSimInfo(),
    val internalCardCarrierName: String = "",
    val externalCardCarrierName: String = "",
    val isLoading: Boolean = false,
    val loadingCount: Int = 0,
    val isSwitchLoading: Boolean = false,
)
