/*
 * Drives the device settings screen: it reads the device passed in through saved state, decides
 * once which menu rows to show and publishes them, with the device name and ownership flag, into
 * the MVI UI state. Row clicks and view intents become one-shot UI effects such as navigation
 * targets, a toast, or delete and stop-sharing requests. Owners also get a pilot lamp switch whose
 * state is loaded from and written to the pilot lamp repository, with the row rebuilt in state on
 * each change. Signal level and battery info are fetched in the background at start-up and merged
 * into state only when they succeed.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DevicePilotLampConfigRepository
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceStatusBeanCompat
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceStatusBeanCompatUtils
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.ServiceStatusData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The generic arguments tie this view model to its intent, state and effect types; the state
 * starts as an empty DeviceSettingUiState and is filled in by the init block.
 */
@HiltViewModel
class DeviceSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val devicePilotLampConfigRepository: DevicePilotLampConfigRepository
) : MviViewModel<
        DeviceSettingViewIntent,
        DeviceSettingUiState,
        DeviceSettingUiEffect
        >(
    initState = {
        DeviceSettingUiState()
    }
) {

    // The screen must be opened with a DeviceItem under this key; if it is missing, the !! throws
    // and the view model cannot be created.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // A shared device means the current user is not the owner; this flag gates the owner-only
    // rows, the pilot lamp fetch and the bottom menu action.
    private val owner = !deviceItem.isShare()

    // Every visibility decision for the menu rows below is read from this config, once, when the
    // view model is built.
    private val displayConfig = SettingMenuDisplayConfig(deviceItem)

    // Only rows from buildServerListItems end up in this list.
    private val serverItems = buildList<SettingItem.GeneralSettingItem> {
        if (displayConfig.shareDisplay) {
            // 分享项只创建，不加入列表
            SettingItem.GeneralSettingItem(
                iconRes = R.drawable.ic_menu_share,
                title = "分享"
            ) {
                onShareClick(it)
            }
        }
        if (displayConfig.serverListDisplay) {
            // The source of these rows depends on deviceItem.useServiceIcon; see
            // buildServerListItems.
            addAll(buildServerListItems())
        }
    }

    // Each row is added only when its display flag is set, so the list can be empty, and the order
    // here is the order shown.
    private val manageItems = buildList<SettingItem.GeneralSettingItem> {
        // 安装指引
        if (displayConfig.installGuideDisplay) {
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_install_guide,
                    title = "安装指引"
                ) {
                    onInstallGuideClick(it)
                }
            )
        }
        // 电池管理
        if (displayConfig.batteryManageDisplay) {
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_battery_manage,
                    title = "电池管理"
                ) {
                    onBatteryManageClick(it)
                }
            )
        }
        // 录像管理
        if (displayConfig.recordVideoManageDisplay) {
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_record_manage,
                    title = "录像管理"
                ) {
                    onRecordVideoManageClick(it)
                }
            )
        }
    }

    // Typed as the SettingItem base so it can hold both plain rows and the pilot lamp switch row.
    private val otherItems = buildList<SettingItem> {
        // 音量设置
        if (displayConfig.volumeSettingDisplay) {
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_volume,
                    title = getResStr(R.string.settings_volume)
                ) {
                    onVolumeSettingClick(it)
                }
            )
        }
        // Non-owners get at most the volume row; all rows from here down exist only for the owner.
        if (owner) {
            // 指示灯
            add(
                SettingItem.SwitchSettingItem(
                    iconRes = R.drawable.ic_menu_pilot_lamp,
                    title = "指示灯",
                    isSwitched = false
                ) { buttonView, isChecked ->
                    onPilotLampSwitchChanged(buttonView, isChecked)
                }
            )
            // 通知设置
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_notifation_manage,
                    title = "通知设置"
                ) {
                    onNotificationSettingClick(it)
                }
            )
            // 呼叫设置
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_call,
                    title = "呼叫设置"
                ) {
                    onCallSettingClick(it)
                }
            )
            // 重启摄像机
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_restart,
                    title = "重启摄像机"
                ) {
                    onRestartDeviceClick(it)
                }
            )
            // 更多
            add(
                SettingItem.GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_more,
                    title = "更多"
                ) {
                    onMoreClick(it)
                }
            )
        }
    }

    // The pilot lamp switch row's place in otherItems; the volume row may come before it.
    private val pilotLampIndex = otherItems.indexOfFirst { it is SettingItem.SwitchSettingItem }

    // State is populated before any fetch starts, so the async callbacks below always find the
    // rows they update.
    init {
        updateUiState {
            copy(
                deviceName = deviceItem.name,
                serverItems = this@DeviceSettingViewModel.serverItems,
                manageItems = this@DeviceSettingViewModel.manageItems,
                otherItems = this@DeviceSettingViewModel.otherItems,
                isOwner = this@DeviceSettingViewModel.owner
            )
        }

        // 查询指示灯当前状态
        if (owner) {
            // Only the owner has a switch row to update, so the lamp config is not requested
            // otherwise.
            fetchPilotLampConfig()
        }

        // 查询信号强度
        fetchDeviceSignalInfo()

        // 查询电池信息
        fetchDeviceBatteryInfo()
    }

    // Intents carry no data; each one maps to a single UI effect.
    override fun onViewIntent(viewIntent: DeviceSettingViewIntent) {
        when (viewIntent) {
            DeviceSettingViewIntent.DeviceInfoClick -> {
                sendUiEffect(DeviceSettingUiEffect.NavDeviceInfo)
            }

            DeviceSettingViewIntent.BottomMenuClick -> {
                // Reads isOwner from the current state, which init set from owner, so owners are
                // offered deletion and share recipients are offered stop sharing.
                if (state.isOwner) {
                    sendUiEffect(DeviceSettingUiEffect.DeleteDevice(deviceUuid = deviceItem.uuid))
                } else {
                    sendUiEffect(DeviceSettingUiEffect.StopSharing(deviceUuid = deviceItem.uuid))
                }
            }
        }
    }

    // The row handlers below ignore the clicked view and only emit the matching navigation effect.
    private fun onVolumeSettingClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavVolumeSetting)
    }

    private fun onNotificationSettingClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavNotificationSetting)
    }

    private fun onInstallGuideClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavInstallGuide)
    }

    private fun onRecordVideoManageClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavVideoRecordManage)
    }

    private fun onCallSettingClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavCallSetting)
    }

    private fun onRestartDeviceClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavRestartDevice)
    }

    private fun onMoreClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavMore)
    }

    private fun onBatteryManageClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavBatteryManage)
    }

    private fun onShareClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavShare)
    }

    // The button view is not used; only the new checked value is passed on.
    private fun onPilotLampSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        setPilotLamp(isChecked)
    }

    // Last lamp config confirmed by the repository; null until the fetch or a successful set
    // completes.
    private var pilotLampConfig: PilotLampConfig? = null

    private fun fetchPilotLampConfig() {
        viewModelScope.launch {
            val result = devicePilotLampConfigRepository.getPilotLampConfig(deviceItem.uuid)
            // On failure the row keeps its initial unchecked value and nothing is logged.
            if (result is Result.Success) {
                pilotLampConfig = result.data
                // The lambda only changes the row when it is a switch item; any other row at that
                // index is copied back unchanged.
                updateOtherItemAt(pilotLampIndex) {
                    if (it is SettingItem.SwitchSettingItem) {
                        it.isSwitched = pilotLampConfig!!.isOpened
                    }
                }
                TGLog.i(TAG, "指示灯：${pilotLampConfig!!.isOpened}")
            }
        }
    }

    private fun setPilotLamp(pilotLampOpened: Boolean) {
        // Skips the request when the switch already matches the confirmed config, for example when
        // the fetch result sets the switch and the check listener fires with the same value.
        if (pilotLampConfig?.isOpened == pilotLampOpened) return
        updateUiState {
            copy(isLoading = true)
        }
        // Optimistic update: the switch shows the requested value before the request returns.
        updateOtherItemAt(pilotLampIndex) {
            if (it is SettingItem.SwitchSettingItem) {
                it.isSwitched = pilotLampOpened
            }
        }
        // Reuses the known config with only the open flag changed, or builds a fresh one when no
        // config was ever loaded.
        val config = pilotLampConfig?.copy(pilotLampOpened) ?: PilotLampConfig(pilotLampOpened)
        viewModelScope.launch {
            val result = devicePilotLampConfigRepository.setPilotLampConfig(deviceItem.uuid, config)
            // Example: confirmed config is closed, the user turns it on, the request fails; a
            // toast is sent and the switch goes back to closed, or to off when nothing was ever
            // confirmed.
            if (result is Result.Failed) {
                sendUiEffect(DeviceSettingUiEffect.Toast("设置失败"))
                updateOtherItemAt(pilotLampIndex) {
                    if (it is SettingItem.SwitchSettingItem) {
                        it.isSwitched = pilotLampConfig?.isOpened ?: false
                    }
                }
            } else if (result is Result.Success) {
                pilotLampConfig = config
            }
            // Runs after every result, success, failure or any other type, so the loading flag is
            // always cleared.
            updateUiState {
                copy(isLoading = false)
            }
        }
    }

    /*
    服务器状态列表信息返回优化兼容
     */

    /**
     * 根据 useServiceIcon 选择服务状态数据来源
     */
    private fun buildServerListItems(): List<SettingItem.GeneralSettingItem> {
        // Devices flagged with useServiceIcon take rows from the server-provided status list, the
        // rest from the compat list with local icons.
        return if (deviceItem.useServiceIcon) {
            buildServiceStatusItems()
        } else {
            buildCompatServerItems()
        }
    }

    /**
     * 后台更新版本
     */
    private fun buildServiceStatusItems(): List<SettingItem.GeneralSettingItem> {
        // Each status entry becomes one row using its remote icon URL and message as title, in
        // list order.
        val serviceStatusList =
                deviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_SETTING)
        return buildList<SettingItem.GeneralSettingItem> {
            serviceStatusList.forEach { data ->
                add(
                    SettingItem.GeneralSettingItem(
                        iconUrl = data.icon,
                        title = data.msg,
                        onClickListener = {
                            openServiceDataUrl(data, it)
                        }
                    )
                )
            }
        }
    }

    /**
     * 兼容老版本图标
     */
    private fun buildCompatServerItems(): List<SettingItem.GeneralSettingItem> {
        // Each compat entry becomes one row; its server type selects a title and drawable from
        // SERVICE_TYPE_INFO.
        val serverStatusDataList = ServiceStatusBeanCompatUtils.getServerStatusBeanCompatList(deviceItem)
        return buildList<SettingItem.GeneralSettingItem> {
            serverStatusDataList.forEach {
                // An unknown server type yields a null pair, so the row is still added with no
                // icon and an empty title.
                val serverTypeInfo = DeviceSettingViewModelKt.SERVICE_TYPE_INFO[it.serverType]
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = serverTypeInfo?.second,
                        title = serverTypeInfo?.first.orEmpty(),
                        onClickListener = { view ->
                            openServiceCompatUrl(it, view)
                        }
                    )
                )
            }
        }
    }

    // Both service handlers forward only the entry's URL in a NavService effect; the view is
    // unused.
    private fun openServiceCompatUrl(data: ServiceStatusBeanCompat, view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavService(data.url))
    }

    private fun openServiceDataUrl(data: ServiceStatusData, view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavService(data.url))
    }

    /*
    信号
     */

    private fun fetchDeviceSignalInfo() {
        // Runs concurrently with the other start-up fetches; on failure the state keeps its
        // default signal strength.
        viewModelScope.launch {
            val result = deviceInfoRepository.getDeviceSignalLevel(deviceItem.uuid)
            if (result is Result.Success) {
                updateUiState {
                    copy(
                        deviceSignalStrength = result.data.signalLevel
                    )
                }
            }
        }
    }

    /*
    电池
     */

    private fun fetchDeviceBatteryInfo() {
        // Same pattern as the signal fetch: only a successful result replaces the battery info in
        // state.
        viewModelScope.launch {
            val result = deviceInfoRepository.getBatteryInfo(deviceItem.uuid)
            if (result is Result.Success) {
                updateUiState {
                    copy(
                        batteryInfo = result.data
                    )
                }
            }
        }
    }

    // Replaces the row at index with a rebuilt copy so the new state holds a different list and
    // item instance, and the instances held by the previous state are not mutated. The index must
    // exist in the list, otherwise removeAt throws.
    private fun updateOtherItemAt(
        index: Int,
        updater: (SettingItem) -> Unit
    ) {
        updateUiState {
            val newList = mutableListOf<SettingItem>()
            newList.addAll(otherItems)
            val removed = newList.removeAt(index)
            // Copies the row field by field into a new object; updater then mutates only this copy
            // before it is put back at the same position.
            val item = when (removed) {
                is SettingItem.GeneralSettingItem ->
                    SettingItem.GeneralSettingItem(
                        iconRes = removed.iconRes,
                        title = removed.title,
                        onClickListener = removed.onClickListener
                    )
                is SettingItem.SwitchSettingItem ->
                    SettingItem.SwitchSettingItem(
                        iconRes = removed.iconRes,
                        title = removed.title,
                        isSwitched = removed.isSwitched,
                        onCheckedChangeListener = removed.onCheckedChangeListener
                    )
            }
            updater(item)
            newList.add(index, item)
            copy(
                otherItems = newList
            )
        }
    }

    companion object {

        /**
         * Log tag used for the pilot lamp fetch messages.
         */
        private const val TAG = "DeviceSettingViewModel"
    }
}
