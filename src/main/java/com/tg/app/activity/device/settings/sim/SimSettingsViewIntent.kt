package com.tg.app.activity.device.settings.sim

/** What the SIM settings screen asks of its view model. */
sealed class SimSettingsViewIntent {
    /** isInternal: whether the card in use, which the device switches away from, is the built-in one. */
    data class SwitchSimCard(val isInternal: Boolean) : SimSettingsViewIntent()
}
