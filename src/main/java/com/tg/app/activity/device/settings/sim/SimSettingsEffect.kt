package com.tg.app.activity.device.settings.sim

/** One-off results of the SIM settings screen. */
sealed class SimSettingsEffect {
    data class BottomToast(val msg: String) : SimSettingsEffect()
    object RestoreSwitchState : SimSettingsEffect()
}
