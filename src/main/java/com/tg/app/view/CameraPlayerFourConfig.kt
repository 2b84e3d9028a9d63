/*
 * Persists the player display mode in MMKV under "player_four_display_mode_config". It defaults to
 * PLAYER_DISPLAY_MODE_SINGLE until something else is stored.
 */
package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

object CameraPlayerFourConfig {
    private const val displayModeKey = "player_four_display_mode_config"
    const val PLAYER_DISPLAY_MODE_VERTICAL = 0
    const val PLAYER_DISPLAY_MODE_SINGLE = 1
    private val displayModeStore = MMKVDelegates<Int>(displayModeKey, PLAYER_DISPLAY_MODE_SINGLE, displayModeKey)

    @JvmStatic
    var playerDisplayMode: Int by displayModeStore
}
