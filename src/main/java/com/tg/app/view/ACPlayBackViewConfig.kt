/*
 * Stores the playback view's list mode in MMKV under its own key, with 0 as the default.
 */
package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

class ACPlayBackViewConfig {
    private val listModeStore = MMKVDelegates<Int>("play_back_view_list_mode", 0)
    var listMode: Int by listModeStore
}
