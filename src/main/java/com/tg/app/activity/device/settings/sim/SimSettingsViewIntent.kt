package com.tg.app.activity.device.settings.sim

/** What the SIM settings screen asks of its view model. */
sealed class SimSettingsViewIntent {
    data class SwitchSimCard(val isInternal: Boolean) : SimSettingsViewIntent()
}
