/*
 * Backs a device settings screen for a sit-reminder time and for enter/leave push notifications,
 * keeping one UI state that the view drives through onViewIntent. On creation it loads both
 * settings concurrently: the reminder minutes from the device repository and the notification
 * items from the remote repository. Time changes are saved through the device repository, while
 * the enter/leave switch rewrites the cached notification items and posts them in the form built
 * by buildSettingParams. The coroutines share the loading flag through pendingRequestCount, and
 * each change sets its switch first and puts the previous value back if the request fails.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitNetWorkRepository
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitRepositroy
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.NotifyDataBean
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class EnterSitSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val deviceRepository: EnterSitRepositroy,
    val remoteRepository: EnterSitNetWorkRepository,
) : MviViewModel<EnterSitSettingViewIntent, EnterSitSettingUiState, EnterSitSettingUiEffect>(::createInitialState) {

    /**
     * Read with !!, so the navigation arguments must carry this entry or creating the view model
     * throws.
     */
    val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!

    val logTag = EnterSitSettingViewModel::class.java.simpleName

    /**
     * Holds the latest reminder-time save so that a newer one can cancel it first.
     */
    var longSitTimeJob: Job? = null

    /**
     * Holds the latest notification change so that a newer toggle can cancel it first.
     */
    var msgPushJob: Job? = null

    /**
     * Counts running requests so that only the last one to finish clears isLoading. The fetchData
     * coroutines raise and lower it themselves. For the notification switch, onViewIntent raises
     * it and setEnterSitMsgPushChange lowers it in finally. setLongSitTimeChange does not touch
     * it.
     */
    var pendingRequestCount = 0

    companion object {
        fun createInitialState() = EnterSitSettingUiState()
    }

    init {
        // Loading starts as soon as the view model is built.
        fetchData()
    }

    /**
     * Builds the notification change request from the enabled tags and writes the same selection
     * back into the cached notification items. The list passed in is modified in place. is_push is
     * decided before doorbell may be appended, so an empty list gives "0" even if doorbell is
     * added later.
     */
    fun buildSettingParams(settingLists: MutableList<String>): JSONObject {
        // 构建请求参数
        val jsonParams = HashMap<String, String>()
        jsonParams["device_id"] = deviceItem.id.toString()
        jsonParams["is_push"] = if (settingLists.size == 0) "0" else "1"
        // With no cached notification bean, the interval falls back to 0.
        val pushInterval = if (state.notifyDataBean != null) {
            state.notifyDataBean!!.getInterval()
        } else 0
        jsonParams["push_interval"] = pushInterval.toString()
        if (state.notifyDataBean != null) {
            state.notifyDataBean!!.setInterval(pushInterval)
        }
        // 检查并添加特定的关注项
        if (state.notifyDataBean != null && state.notifyDataBean!!.item != null) {

            for (item in state.notifyDataBean!!.item) {
                val tag = item.tag
                val isOpen = item.isStatus
                if ("doorbell" == tag && isOpen) {
                    settingLists.add("doorbell")
                }
            }
        }
        // The string map becomes a fastjson JSONObject through a serialize-and-parse round trip,
        // so a list and a nested object can then be put into it.
        val jsonObject = JSON.parseObject(JSON.toJSONString(jsonParams))
        jsonObject.put("push_params", settingLists)

        // 更新本地模型状态
        if (state.notifyDataBean != null) {
            if (state.notifyDataBean!!.item != null) {
                for (item in state.notifyDataBean!!.item) {
                    // Each cached item ends up on only if its tag is in the final list. For
                    // example, a list of enter and doorbell leaves the leave item off.
                    if (settingLists.contains(item.tag)) {
                        item.isStatus = true
                    } else {
                        item.isStatus = false
                    }
                }
            }
        }
        if (state.notifyDataBean != null) {
            // The do-not-disturb settings go into the request as a nested JSON object.
            jsonObject.put(
                "undisturbed",
                JSON.parseObject(JSON.toJSONString(state.notifyDataBean!!.getUndisturbed()))
            )
        }
        return jsonObject
    }

    fun fetchData() {
        setState {
            copy(
                isLoading = true,
            )
        }
        // Both loads run as separate coroutines, and whichever finishes with the counter at zero
        // hides the loading indicator, whether it succeeded or failed.
        viewModelScope.launch {
            pendingRequestCount++
            when (val result = deviceRepository.getEnterSitConfig(deviceItem.uuid)) {
                is Result.Success -> {
                    val config = result.data as NetWorkEnterSitConfig
                    TGLog.i(logTag, "getEnterSitConfigSuccess = $config")
                    // sitremindTime is in minutes. For example, 90 gives hour 1 and minute 30 and
                    // turns the switch on, while 0 turns it off.
                    val hour = config.sitremindTime / 60
                    val minute = config.sitremindTime % 60
                    setState {
                        copy(
                            longSitSwitchOpened = config.sitremindTime > 0,
                            hour = hour,
                            minute = minute,
                        )
                    }
                }

                is Result.Failed -> {
                    sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.network_error)))
                    TGLog.w(logTag, "getEnterSitConfigFail->")
                }
            }
            pendingRequestCount--
            if (pendingRequestCount <= 0) {
                setState {
                    copy(
                        isLoading = false,
                    )
                }
            }
        }

        viewModelScope.launch {
            pendingRequestCount++
            when (val result = remoteRepository.getNotifySetting(deviceItem.uuid, deviceItem.id)) {
                is Result.Success -> {
                    val data = result.data as NotifyDataBean
                    TGLog.i(logTag, "getNotifySettingSuccess = $data")
                    // The top switch reads as on unless an enter or a leave item is off. With no
                    // items, it stays on.
                    var topSwitchesOpen = true
                    if (data.item != null) {
                        for (item in data.item) {
                            if (item.tag == "enter" && !item.isStatus) {
                                topSwitchesOpen = false
                            }
                            if (item.tag == "leave" && !item.isStatus) {
                                topSwitchesOpen = false
                            }
                        }
                    }
                    // The bean is kept in state so that buildSettingParams and the switch handler
                    // can modify it later.
                    setState {
                        copy(
                            enterSitSwitchOpened = topSwitchesOpen,
                            notifyDataBean = data,
                        )
                    }
                }

                is Result.Failed -> {
                    TGLog.i(logTag, "getNotifySettingFail = $result")
                    sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.network_error)))
                }
            }
            pendingRequestCount--
            if (pendingRequestCount <= 0) {
                setState {
                    copy(
                        isLoading = false,
                    )
                }
            }
        }


    }

    fun setLongSitTimeChange() {
        // Cancels an unfinished earlier save so that only the latest time is sent.
        longSitTimeJob?.cancel()
        // Captured before launching, so a failure restores the switch to what it was before this
        // save.
        val oldSwitchOpened = state.longSitSwitchOpened
        longSitTimeJob = viewModelScope.launch {
            setState { copy(isLoading = true) }
            // For example, 1 hour 15 minutes sends 75. A total of 0 turns the reminder switch off.
            val minutes = state.hour * 60 + state.minute
            val enterSitConfig = NetWorkEnterSitConfig(minutes)
            if (minutes == 0) {
                setState { copy(longSitSwitchOpened = false) }
            } else {
                setState { copy(longSitSwitchOpened = true) }
            }

            TGLog.i(logTag, "setLongSitTimeChange = $enterSitConfig,uuid = ${deviceItem.uuid}")
            when (val result = deviceRepository.setEnterSitConfig(deviceItem.uuid, enterSitConfig)) {
                is Result.Success -> {
                    setState { copy(isLoading = false) }
                    TGLog.i(logTag, "setLongSitTimeChangeSuccess ")
                }

                is Result.Failed -> {
                    // 恢复开关状态
                    setState {
                        // Only the switch is restored; hour and minute keep the values that failed
                        // to save.
                        copy(
                            longSitSwitchOpened = oldSwitchOpened,
                        )
                    }
                    TGLog.i(
                        logTag,
                        "setLongSitTimeChangeFail msg = ${result.msg} ,code =${result.code} "
                    )
                    sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                    setState { copy(isLoading = false) }
                }
            }
        }
    }

    /**
     * Sets the enter/leave switch at once, sets both the enter and leave items in the cached bean
     * to the new value, collects every enabled tag and posts the request.
     */
    fun setEnterSitMsgPushChange(newValue: Boolean) {
        val oldValue = state.enterSitSwitchOpened
        TGLog.w(logTag, "setEnterSitMsgPushChange->newValue =$newValue,oldValue=$oldValue")
        msgPushJob?.cancel()
        setState {
            copy(
                enterSitSwitchOpened = newValue,
                isLoading = true,
            )
        }
        msgPushJob = viewModelScope.launch {
            try {
            val jsonParams = HashMap<String, String>()
            jsonParams["device_id"] = deviceItem.id.toString()
            val settingLists = ArrayList<String>()

            // 遍历通知设置项 将 enter 和 leave 都设为输入的值
            if (state.notifyDataBean != null) {
                val notifyDataBean = state.notifyDataBean
                val items = notifyDataBean?.item
                if (items != null) {
                    // Create a mutable list of items
                    val itemList = items.toMutableList()

                    for (item in itemList) {
                        if ("enter" == item.tag) {
                            item.isStatus = newValue
                        }
                        if ("leave" == item.tag) {
                            item.isStatus = newValue
                        }
                    }

                    // Iterate over the mutable list
                    for (item in itemList) {
                        // Every enabled tag goes into the request, not just enter and leave, so
                        // the other notification choices are sent with their current values.
                        if (item.isStatus) {
                            settingLists.add(item.tag)
                        }
                    }
                }
            }


            // 更新设置
            val enterMsgPushReq = buildSettingParams(settingLists)

            // 更新设置到网络
            val result = remoteRepository.changeNotifySetting(enterMsgPushReq)
            // A failed post restores the switch, but the item statuses changed above stay as
            // modified.
            if (result is Result.Failed) {
                setState {
                    copy(
                        enterSitSwitchOpened = oldValue,
                    )
                }
                sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
            }
            } finally {
            // Runs after success or failure, and also when the running job is cancelled, balancing
            // the increment made in onViewIntent.
            pendingRequestCount--
            if (pendingRequestCount <= 0) {
                setState {
                    copy(
                        isLoading = false,
                    )
                }
            }
            }
        }

    }

    override fun onViewIntent(viewIntent: EnterSitSettingViewIntent) {
        when (viewIntent) {
            is EnterSitSettingViewIntent.EnterSittingMsgPushSwitchChanged -> {
                TGLog.i(
                    logTag,
                    "data-flow-onViewIntent->state =${state.enterSitSwitchOpened},isChecked =${viewIntent.isChecked}"
                )
                // An event that repeats the current value is ignored. The counter is raised here,
                // before the job is created.
                if (viewIntent.isChecked != state.enterSitSwitchOpened) {
                    pendingRequestCount++
                    setEnterSitMsgPushChange(viewIntent.isChecked)
                }
            }

            is EnterSitSettingViewIntent.LongSitSwitchChanged -> {
                // 忽略重复处理
                // 忽略打开开关事件，讲时间置为0 则为关闭，不触发时间改变
                if (viewIntent.isChecked != state.longSitSwitchOpened
                    && !viewIntent.isChecked
                ) {
                    // Turning the reminder off is done by saving 0 minutes. Turning it on is left
                    // to the time picker, whose nonzero time switches it on.
                    setState {
                        copy(
                            hour = 0,
                            minute = 0,
                        )
                    }
                    setLongSitTimeChange()
                }
            }

            // Only opens the picker; nothing is saved until the picker confirms.
            EnterSitSettingViewIntent.TimeClick -> {
                setState {
                    copy(
                        longSitTimePickerOpened = true,
                    )
                }
            }

            is EnterSitSettingViewIntent.TimePickerConfirm -> {
                // The picked values are converted with toInt and saved, which also sets the switch
                // from whether their total is nonzero.
                setState {
                    copy(
                        hour = viewIntent.hour.toInt(),
                        minute = viewIntent.minute.toInt(),
                    )
                }

                setLongSitTimeChange()
            }

            // Closes the picker without changing the stored time.
            EnterSitSettingViewIntent.TimePickerDisappear -> {
                setState {
                    copy(
                        longSitTimePickerOpened = false,
                    )
                }
            }


        }
    }
}
