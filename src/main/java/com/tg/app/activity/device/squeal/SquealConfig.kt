/*
 * Keeps a persisted comma-joined list of newly added device ids in MMKV, so later code can ask
 * whether a device is new and clear the list.
 */
package com.tg.app.activity.device.squeal

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

object SquealConfig {
    private const val STORE_NAME = "squeal_config"
    private const val SEPARATOR = ","

    private val idsDelegate = MMKVDelegates("new_device_ids", "", STORE_NAME)

    private var newDeviceIds: String by idsDelegate

    @JvmStatic
    fun addNewDeviceId(id: String) {
        if (id.isBlank()) return
        // Repeated ids are appended again; no separator precedes the first id.
        newDeviceIds =
            if (newDeviceIds.isNotBlank()) {
                "$newDeviceIds$SEPARATOR$id"
            } else {
                id
            }
    }

    /** 是否是新添加的设备 */
    @JvmStatic
    fun isNewlyAddedDevice(id: String): Boolean {
        if (id.isBlank()) {
            return false
        }
        return newDeviceIds.split(SEPARATOR).contains(id)
    }

    @JvmStatic
    fun reset() {
        newDeviceIds = ""
    }

}
