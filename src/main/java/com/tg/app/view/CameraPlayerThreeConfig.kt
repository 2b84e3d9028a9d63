/*
 * Persists the player display mode in MMKV under "player_display_mode_config". It defaults to
 * PLAYER_DISPLAY_MODE_PYRAMID until something else is stored.
 */
package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

object CameraPlayerThreeConfig {
    private const val displayModeKey = "player_display_mode_config"
    const val PLAYER_DISPLAY_MODE_VERTICAL = 0
    const val PLAYER_DISPLAY_MODE_PYRAMID = 1
    private val displayModeStore = MMKVDelegates<Int>(displayModeKey, PLAYER_DISPLAY_MODE_PYRAMID, displayModeKey)

    @JvmStatic
    var playerDisplayMode: Int by displayModeStore
}
