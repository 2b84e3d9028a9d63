/*
 * Persists one flag, default true, for whether enabling alert sound needs a dialog.
 */
package com.tg.app.activity.device.settings

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

class AlertSoundConfig {

    private val mmkvDelegate = MMKVDelegates("open_alert_sound_need_dialog", true)

    var alertSoundOpenNeedDialog by mmkvDelegate

}
