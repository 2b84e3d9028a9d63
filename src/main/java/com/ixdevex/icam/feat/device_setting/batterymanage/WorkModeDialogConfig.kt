/*
 * Stores, through an MMKV-backed delegate, whether the user should still get a confirmation hint
 * before choosing a work mode. The stored flag defaults to true, and only POWER_SUPPLY reads or
 * writes it. WorkModeFactory reads it to fill in needHint.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode
import javax.inject.Inject

class WorkModeDialogConfig @Inject constructor() {
    private val microPowerHintDel =
        MMKVDelegates("micro_work_mode_need_hint_user", true)
    private var microPowerWorkModeNeedHintUser by microPowerHintDel


    fun getWorkModeNeedHint(workMode: WorkMode): Boolean {
        return when (workMode) {
            WorkMode.USER_DEFINED -> false
            WorkMode.PERFORMANCE_FIRST -> false
            WorkMode.POWER_SAVING -> false
            WorkMode.SUPER_POWER_SAVING -> false
            WorkMode.MICRO_POWER -> false
            // POWER_SUPPLY reads the flag kept under the micro-named key. Every other mode never
            // needs a hint here.
            WorkMode.POWER_SUPPLY -> getMicroPowerNeedHint()
        }
    }

    fun setWorkModeNeedHint(workMode: WorkMode, needHint: Boolean) {
        when (workMode) {
            // Calls for any other mode are ignored, so nothing else is persisted.
            WorkMode.POWER_SUPPLY -> setMicroPowerNeedHint(needHint)
            else -> {}
        }
    }

    private fun setMicroPowerNeedHint(needHint: Boolean) {
        microPowerWorkModeNeedHintUser = needHint
    }

    private fun getMicroPowerNeedHint(): Boolean {
        return microPowerWorkModeNeedHintUser
    }


}
