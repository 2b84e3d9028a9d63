/*
 * Builds the ordered list of battery work mode items shown for a device. Four modes are always
 * present, MICRO_POWER is added for solar devices, and POWER_SUPPLY is added when isSupportNewApp
 * passes. Each item carries a localized title, subtitle, colour and description. Modes that prompt
 * also carry the confirmation dialog's title and message. Only POWER_SUPPLY takes needHint from
 * WorkModeDialogConfig, so its prompt stops once that stored flag is set to false.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import javax.inject.Inject

class WorkModeFactory @Inject constructor(
    private val config: WorkModeDialogConfig
) {
    /**
     * Items are added in display order. For example, a non-solar device that passes the new-app
     * check yields PERFORMANCE_FIRST, POWER_SAVING, SUPER_POWER_SAVING, USER_DEFINED,
     * POWER_SUPPLY. Every call builds a fresh list.
     */
    fun getWorkModeList(deviceItem: DeviceItem): List<BatteryWorkModeUiState> {
        val itemList = mutableListOf<BatteryWorkModeUiState>()
        // PERFORMANCE_FIRST always prompts, whatever the stored config says.
        itemList.add(
            BatteryWorkModeUiState(
                mode = WorkMode.PERFORMANCE_FIRST,
                title = getResStr(R.string.work_mode_performance_first),
                subTitle = getResStr(R.string.device_low_power),
                workModeColor = getParseColor("#2EC84E"),
                workModeDesc = getResStr(R.string.work_mode_performance_first_desc),
                needHint = true,
                dialogTitle = getResStr(R.string.work_mode_performance_first_dialog_title),
                dialogContent = getResStr(R.string.work_mode_performance_first_dialog_message)
            )
        )
        // No hint or dialog text is passed here, so those fields keep BatteryWorkModeUiState's own
        // defaults.
        itemList.add(
            BatteryWorkModeUiState(
                mode = WorkMode.POWER_SAVING,
                title = getResStr(R.string.work_mode_power_saving),
                subTitle = getResStr(R.string.device_relatively_power),
                workModeColor = getParseColor("#FFC422"),
                workModeDesc = getResStr(R.string.work_mode_power_saving_desc)
            )
        )
        // Unlike the other modes, this one gets an empty subtitle and a colour of 0.
        itemList.add(
            BatteryWorkModeUiState(
                mode = WorkMode.SUPER_POWER_SAVING,
                title = getResStr(R.string.work_mode_super_power_saving),
                subTitle = "",
                workModeColor = 0,
                workModeDesc = getResStr(R.string.work_mode_super_power_saving_desc)
            )
        )
        itemList.add(
            BatteryWorkModeUiState(
                mode = WorkMode.USER_DEFINED,
                title = getResStr(R.string.work_mode_user_defined),
                subTitle = getResStr(R.string.device_high_energy),
                workModeColor = getParseColor("#F35B5B"),
                workModeDesc = getResStr(R.string.work_mode_user_defined_desc),
                needHint = true,
                dialogTitle = getResStr(R.string.work_mode_user_defined_dialog_title),
                dialogContent = getResStr(R.string.work_mode_user_defined_dialog_message)
            )
        )
        // The solar check reads the device attrs, and only solar devices are offered MICRO_POWER.
        if (DeviceTypeHelper.isSolar(deviceItem.attrs)) {
            itemList.add(
                BatteryWorkModeUiState(
                    mode = WorkMode.MICRO_POWER,
                    title = getResStr(R.string.work_mode_micro_power),
                    subTitle = getResStr(R.string.device_auto),
                    workModeColor = getParseColor("#3BBEFF"),
                    workModeDesc = getResStr(R.string.work_mode_micro_power_desc)
                )
            )
        }
        // POWER_SUPPLY is listed only when this helper returns true for the device, with false as
        // its second argument.
        if (DeviceItemHelper.isSupportNewApp(deviceItem, false)) {
            itemList.add(
                BatteryWorkModeUiState(
                    mode = WorkMode.POWER_SUPPLY,
                    title = getResStr(R.string.work_mode_power_supply),
                    subTitle = getResStr(R.string.device_high_energy),
                    workModeColor = getParseColor("#F35B5B"),
                    workModeDesc = getResStr(R.string.work_mode_power_supply_desc),
                    needHint = config.getWorkModeNeedHint(WorkMode.POWER_SUPPLY),
                    dialogTitle = getResStr(R.string.work_mode_power_supply_dialog_title),
                    dialogContent = getResStr(R.string.work_mode_power_supply_dialog_message),
                    isDefault = false,
                )
            )
        }
        // The mutable list is returned through the read-only List type.
        return itemList
    }
}
