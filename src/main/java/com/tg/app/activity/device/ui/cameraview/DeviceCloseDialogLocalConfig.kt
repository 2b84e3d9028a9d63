/*
 * Keeps the needHint flag in the named MMKV file through MMKVDelegates, under key
 * device_close_need_hint, with true passed in.
 */
package com.tg.app.activity.device.ui.cameraview

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

class DeviceCloseDialogLocalConfig {
    private val fileName = "device_close_dialog_config"
    private val mmkvDelegate = MMKVDelegates("device_close_need_hint", true, fileName)

    var needHint: Boolean by mmkvDelegate
}
