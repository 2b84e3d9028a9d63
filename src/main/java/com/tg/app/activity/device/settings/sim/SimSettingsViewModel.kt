/*
 * Drives the SIM settings screen for one device, keeping an internal and an external SIM slot in
 * UI state and mirroring each slot's details into SharedPreferences under per-device keys. On
 * creation it shows the cached values, then refreshes them from two sources concurrently: the
 * repository's SIM config and the device's thing-model properties. Each source then triggers a
 * carrier lookup by ICCID. A switch request writes a new config to the device, reconnects, and
 * polls the thing model every 40 seconds until the reported ICCID changes or attempts run out,
 * then shows a toast and reports the change. A shared loading counter lets these overlapping
 * requests drive one spinner.
 */
package com.tg.app.activity.device.settings.sim

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welveto.custom.R
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.sim.DeviceSimRepository
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceThingModelSimResponse
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.device.query.DeviceAdditionalQuery
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.SimCard
import com.tg.data.http.entity.SimSwitchData
import com.tg.helper.ThinkModelHelper
import com.tg.network.socket.http.TGHttp
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Does nothing when no device item was passed. The init work and switch handling both run only
 * inside a non-null deviceItem check, and every path that builds a cache key starts from one of
 * them.
 */
@HiltViewModel
class SimSettingsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val simRepository: DeviceSimRepository,
    private val sharedPreferences: SharedPreferences,
    private val deviceClient: DeviceClient
) : MviViewModel<SimSettingsViewIntent, SimSettingsUiState, SimSettingsEffect>(
    { SimSettingsUiState() }
) {

    // Read once from the navigation arguments under "arg_device_item". Its uuid suffixes the cache
    // keys and addresses every device call.
    private val deviceItem: DeviceItem? = savedStateHandle.get<DeviceItem>("arg_device_item")
    // Serializes DeviceSimInfo to and from the cached JSON strings, and converts thing-model
    // properties into DeviceThingModelSimResponse.
    private val gson = Gson()

    companion object {
        const val TAG = "TG_DeviceClient_SimSettingsViewModel"
        // These two bases get "_" plus the device uuid appended in getSimInfoKey, so each device
        // keeps its own cached slot info.
        const val INTERNAL_SIM_INFO_KEY = "internal_sim_info"
        const val EXTERNAL_SIM_INFO_KEY = "external_sim_info"
        // Unlike the slot info, the selected SIM type is stored under this single key with no
        // device suffix, so all devices share one saved type; the read paths treat 2 as the
        // internal card.
        const val SIM_TYPE_KEY = "sim_type"
    }

    init {
        deviceItem?.let {
            val internalInfo = loadCachedSimInfo(true)
            val externalInfo = loadCachedSimInfo(false)
            // An absent value falls back to 2, which this class reads as the internal card, so a
            // first visit shows the internal card selected.
            val savedSimType = sharedPreferences.getInt(SIM_TYPE_KEY, 2) // 默认为2(内置卡)
            val isInternalCardSelected = savedSimType == 2

            Log.d(TAG, "保存的SIM类型: $savedSimType, 内置卡选中: $isInternalCardSelected")
            Log.d(TAG, "缓存中的内置卡信息: $internalInfo")
            Log.d(TAG, "保存的外置卡信息: $externalInfo")

            setState(
                state.copy(
                    isInternalCardSelected = isInternalCardSelected,
                    internalCardInfo = internalInfo,
                    externalCardInfo = externalInfo
                )
            )

            // Starts the repository config fetch in its own coroutine, so the thing-model request
            // below starts without waiting for it.
            initSimState(it.uuid)

            // 异步获取物模型信息以更新SIM卡信息
            viewModelScope.launch {
                // The loading state is counter-based, so this request and the one raised by
                // initSimState each need their own release before isLoading turns false.
                setLoading(true)
                try {
                    val thingModelResponse = getThingModelSuspend(it.uuid)
                    // A null response leaves the cached state as it is. This covers any callback
                    // error, missing properties or an empty ICCID.
                    thingModelResponse?.let { response ->
                        applySimInfoFromResponse(response)
                    }

                    Log.d(TAG, "初始化获取物模型数据: $thingModelResponse")
                } catch (e: Exception) {
                    Log.e(TAG, "初始化获取物模型失败: ${e.message}", e)
                } finally {
                    // Runs even when the fetch throws, so the counter always drops back by the
                    // increment made above.
                    setLoading(false)
                }
            }
        }
    }

    // SwitchSimCard is the only intent handled here.
    override fun onViewIntent(viewIntent: SimSettingsViewIntent) {
        when (viewIntent) {
            is SimSettingsViewIntent.SwitchSimCard -> {
                handleSimSwitch(viewIntent.isInternal)
            }
        }
    }

    private fun setLoading(show: Boolean) {
        // Counts outstanding requests instead of using a flag. Example: the config fetch and the
        // thing-model fetch raise it to 2; the first to finish lowers it to 1, and the spinner
        // stays until the second brings it to 0. An extra release is clamped at 0 rather than
        // going negative.
        val next = maxOf(0, state.loadingCount + if (show) 1 else -1)
        setState(state.copy(isLoading = next > 0, loadingCount = next))
    }

    // Looks up the carrier for an ICCID and writes it into the given slot's state and cache. The
    // request runs on the io scheduler and its callbacks come back on the main thread.
    private fun getSimAttr(iccId: String, isInternal: Boolean) {
        setLoading(true)
        DeviceAdditionalQuery.querySimCard(iccId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :
                Observer<RxResponse<SimCard>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: RxResponse<SimCard>) {
                    Log.d(TAG, "获取 sim 运营商信息成功: $resp")
                    if (resp.isSuccess) {
                        val simCard = resp.content
                        // A missing carrier identifier is stored as an empty carrier name rather
                        // than null.
                        val carrierIdentifier = simCard.carrier_identifier ?: ""

                        // The slot info is copied from state when the response arrives, not when
                        // the request was made. Fields changed in the meantime are therefore kept,
                        // while the ICCID is set to the one that was queried.
                        if (isInternal) {
                            val updatedInfo =
                                state.internalCardInfo.copy(
                                    iccId = iccId,
                                    carrierName = carrierIdentifier
                                )
                            saveSimInfo(updatedInfo, true)
                            setState(
                                state.copy(
                                    internalCardCarrierName = carrierIdentifier,
                                    internalCardInfo = updatedInfo
                                )
                            )
                        } else {
                            val updatedInfo =
                                state.externalCardInfo.copy(
                                    iccId = iccId,
                                    carrierName = carrierIdentifier
                                )
                            saveSimInfo(updatedInfo, false)
                            setState(
                                state.copy(
                                    externalCardCarrierName = carrierIdentifier,
                                    externalCardInfo = updatedInfo
                                )
                            )
                        }
                    }
                    // Released whether or not resp.isSuccess holds, balancing the increment at the
                    // start of getSimAttr.
                    setLoading(false)
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "获取 sim 运营商信息失败: $e")
                    // The error path also releases the counter, so a failed lookup cannot leave
                    // the spinner showing.
                    setLoading(false)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 从物模型响应中应用SIM卡信息
     * @param thingModelResponse 物模型响应数据
     */
    private fun applySimInfoFromResponse(
        thingModelResponse: DeviceThingModelSimResponse
    ) {
        // Applies a thing-model snapshot to the slot it names. Any exception is logged and
        // swallowed, keeping whatever was written before the failing step.
        try {
            val dualSimNum = thingModelResponse.simNumAsInt
            val dualSimIccid = thingModelResponse.dualSimIccid

            // Only 1 (external) and 2 (internal) are accepted; null or any other number just logs
            // a warning and writes nothing.
            if (dualSimNum != null && (dualSimNum == 1 || dualSimNum == 2)) {
                val isInternal = dualSimNum == 2 // 2对应内置卡，1对应外置卡
                val currentInfo = if (isInternal) {
                    state.internalCardInfo
                } else {
                    state.externalCardInfo
                }

                val updatedInfo = if (dualSimIccid != null) {
                    // The carrier lookup starts before the state update below, but its result is
                    // handled later on the main thread, so it copies the already updated slot
                    // info.
                    getSimAttr(dualSimIccid, isInternal)
                    currentInfo.copy(iccId = dualSimIccid)
                } else {
                    null
                }

                // Responses from getThingModelSuspend always carry a non-empty ICCID, so the named
                // slot is saved to cache and selected in state here.
                updatedInfo?.let { info ->
                    saveSimInfo(info, isInternal)
                    setState(
                        if (isInternal) {
                            state.copy(
                                internalCardInfo = info,
                                isInternalCardSelected = true,
                            )
                        } else {
                            state.copy(
                                externalCardInfo = info,
                                isInternalCardSelected = false,
                            )
                        }
                    )
                }

                // 更新类型（如果提供了）
                val typeToUse = dualSimNum
                // Saves dualSimNum as it came, so 2 marks the internal card and 1 the external
                // one.
                sharedPreferences.edit {
                    putInt(SIM_TYPE_KEY, typeToUse)
                }

                Log.d(
                    TAG,
                    "更新SIM卡信息成功: isInternal=$isInternal, iccId=${thingModelResponse.dualSimIccid}"
                )
            } else {
                // Logs the raw value rather than the parsed number, so an unparsable value is
                // still visible.
                Log.w(TAG, "无效的SIM卡序号: ${thingModelResponse.dualSimNum}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "更新SIM卡信息失败: ${e.message}", e)
        }
    }


    /**
     * 保存SIM卡信息到SharedPreferences
     */
    private fun saveSimInfo(simInfo: DeviceSimInfo, isInternal: Boolean) {
        // Key example: internal info for uuid "d1" is stored under "internal_sim_info_d1".
        val key = getSimInfoKey(isInternal)
        // Stores the whole DeviceSimInfo as JSON, overwriting any earlier value for that slot and
        // device; loadCachedSimInfo reads it back.
        val jsonString = gson.toJson(simInfo)
        sharedPreferences.edit {
            putString(key, jsonString)
        }
        Log.d(TAG, "保存${if (isInternal) "内置卡" else "外置卡"}信息: $jsonString")
    }



    /**
     * 上报SIM卡切换信息
     */
    private fun reportSimSwitch(deviceUuid: String, oldIccId: String, newIccId: String) {
        // Both ICCIDs are required. If either is empty nothing is sent, which covers a switch
        // where the snapshot slot had no cached ICCID.
        if (oldIccId.isEmpty() || newIccId.isEmpty()) {
            Log.w(TAG, "上报SIM卡切换信息失败：oldIccId=$oldIccId, newIccId=$newIccId")
            return
        }

        val params = hashMapOf<String, String>(
            "uuid" to deviceUuid,
            "old_iccid" to oldIccId,
            "new_iccid" to newIccId
        )

        // Fire-and-forget: the outcome is only logged and changes neither state nor the toast
        // already shown.
        TGHttp.getInstance().reportSimSwitch(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ClientObserver<SimSwitchData>() {
                override fun onSuccess(data: SimSwitchData?) {
                    Log.d(TAG, "上报SIM卡切换信息成功: $data")
                }

                override fun onResponseError(errorCode: Int, errorInfo: String) {
                    Log.e(TAG, "上报SIM卡切换信息失败: errorCode=$errorCode, errorInfo=$errorInfo")
                }

                override fun onOtherError(error: String) {
                    Log.e(TAG, "上报SIM卡切换信息异常: $error")
                }
            })
    }

    /**
     * 切换SIM卡
     */
    private fun handleSimSwitch(isInternal: Boolean) {
        // The snapshot comes from the slot being switched to, taken before any refresh.
        // retrySimConfigAfterSwitch later compares the ICCID reported by the device against it.
        deviceItem?.let { device ->
            val beforeSwitchInfo =
                if (isInternal) state.internalCardInfo else state.externalCardInfo

            // isSwitchLoading is separate from the loading counter and is cleared only at the end
            // of retrySimConfigAfterSwitch.
            setState(
                state.copy(
                    isSwitchLoading = true
                )
            )

            // Maps the request to a config status of 1 for the internal card and 2 for the
            // external card. The same number is saved as the SIM type right after sending.
            val status = if (isInternal) 1 else 2
            // The switch request carries only the target status, with an empty ICCID and a
            // four-byte zero buffer.
            val config = DeviceSimConfig(
                status = status,
                iccId = "",
                iccBuffer = byteArrayOf(0x00, 0x00, 0x00, 0x00) // 切换时buffer为空
            )
            Log.d(
                TAG,
                "isInternal: $isInternal   $status  切换前的卡：$beforeSwitchInfo"
            )

            viewModelScope.launch {
                Log.d(TAG, "开始切换SIM卡")
                // The result of this call is not checked; the polling below decides whether the
                // switch took effect.
                simRepository.setSimConfig(device.uuid, config)

                // 立即更新保存的类型
                sharedPreferences.edit {
                    // The saved type changes as soon as the request is sent, before the device
                    // confirms anything.
                    putInt(SIM_TYPE_KEY, status)
                }

                // 开始查询循环
                retrySimConfigAfterSwitch(
                    uuid = device.uuid,
                    beforeSwitchInfo = beforeSwitchInfo
                )
            }
        }
    }

    // Fetches the stored SIM config, marks the slot named by its status as selected, and releases
    // the spinner raised by initSimState.
    private fun handleSimConfig(uuid: String) {
        viewModelScope.launch {
            when (val result = simRepository.getSimConfig(uuid)) {
                is Result.Success -> {
                    result.data?.let { config ->
                        Log.d(TAG, "getSimConfigSuccess: $config")

                        // Status 2 means the internal card here. Every other value, not only 1, is
                        // treated as the external card.
                        val isInternal = config.status == 2
                        sharedPreferences.edit {
                            putInt(SIM_TYPE_KEY, config.status)
                        }

                        if (isInternal) {
                            // Replaces the slot's cached info with one built only from the ICCID,
                            // so its other fields take their defaults until getSimAttr below fills
                            // in the carrier.
                            val updatedInfo =
                                DeviceSimInfo(iccId = config.iccId)
                            saveSimInfo(updatedInfo, true)
                            setState(
                                state.copy(
                                    internalCardInfo = updatedInfo,
                                    isInternalCardSelected = true
                                )
                            )
                        } else {
                            val updatedInfo =
                                DeviceSimInfo(iccId = config.iccId)
                            saveSimInfo(updatedInfo, false)
                            setState(
                                state.copy(
                                    externalCardInfo = updatedInfo,
                                    isInternalCardSelected = false
                                )
                            )
                        }

                        // Released before the carrier lookup, which raises and releases the
                        // counter on its own.
                        setLoading(false)
                        getSimAttr(config.iccId, isInternal)
                    }
                }

                is Result.Failed -> {
                    // A failed fetch also releases the counter. The error goes only to the log,
                    // and the cached values stay on screen.
                    Log.d(TAG, "getSimConfigFailed: $result")
                    setLoading(false)
                }
            }
        }
    }


    /**
     * 从缓存加载SIM卡信息
     */
    private fun loadCachedSimInfo(isInternal: Boolean): DeviceSimInfo {
        val key = getSimInfoKey(isInternal)
        // A missing key and a stored null both become the empty string, which yields a default
        // DeviceSimInfo below.
        val jsonString = sharedPreferences.getString(key, "") ?: ""

        return try {
            if (jsonString.isEmpty()) {
                DeviceSimInfo()
            } else {
                gson.fromJson(jsonString, DeviceSimInfo::class.java)
            }
        } catch (e: Exception) {
            // Corrupt or incompatible JSON also falls back to an empty DeviceSimInfo instead of
            // failing the screen.
            Log.e(TAG, "解析SIM卡信息失败: $jsonString", e)
            DeviceSimInfo()
        }
    }

    /**
     * 获取SIM卡信息缓存key
     */
    private fun getSimInfoKey(isInternal: Boolean): String {
        val baseKey = if (isInternal) INTERNAL_SIM_INFO_KEY else EXTERNAL_SIM_INFO_KEY
        // The non-null assertion holds because every caller is reached only through the init block
        // or handleSimSwitch, both guarded by a non-null deviceItem.
        return "${baseKey}_${deviceItem!!.uuid}"
    }

    private fun initSimState(uuid: String) {
        // Raises the counter here; handleSimConfig releases it on Result.Success with data and on
        // Result.Failed.
        setLoading(true)
        handleSimConfig(uuid)
    }

    /**
     * 切换SIM卡后的查询重试机制
     * @param uuid 设备UUID
     * @param beforeSwitchInfo 切换前的SIM卡信息
     * @param maxRetries 最大重试次数，默认4次
     */
    private fun retrySimConfigAfterSwitch(
        uuid: String,
        beforeSwitchInfo: DeviceSimInfo,
        maxRetries: Int = 4
    ) {
        // Runs in its own coroutine, so the launch in handleSimSwitch finishes right after
        // starting it.
        viewModelScope.launch {
            deviceClient.reconnect(uuid)

            // Allows at most maxRetries polls, each after a 40-second wait. With the default of 4,
            // a switch that never confirms ends after about 160 seconds plus query time.
            var retryCount = 0
            var lastThingModelResponse: DeviceThingModelSimResponse? = null // 记录最后一次物模型查询结果
            var success = false
            while (retryCount < maxRetries) {
                // Success does not increase retryCount. After success, continue re-enters the
                // loop, and this check exits it before another 40-second wait.
                if (success) {
                    break
                }
                Log.d(TAG, "SIM切换后查询配置，第${retryCount + 1}次尝试")
                Log.d(TAG, "切换前的SIM卡信息: $beforeSwitchInfo")

                // 先等待40秒后再查询
                delay(40000)
                try {
                    // 优先从物模型获取SIM卡信息
                    var currentSimInfo: DeviceSimInfo? = null
                    var currentIsInternal = false
                    var currentIccId: String? = null

                    // The async call is awaited at once, so the query runs in sequence with the
                    // rest of this attempt.
                    val thingModelDeferred = async {
                        getThingModelSuspend(uuid)
                    }
                    lastThingModelResponse = thingModelDeferred.await() // 保存最后一次物模型查询结果
                    val dualSimNum = lastThingModelResponse?.simNumAsInt

                    // Only slot numbers 1 and 2 are used. Anything else leaves currentSimInfo
                    // null, and the attempt is counted as a failure below.
                    if (lastThingModelResponse != null && dualSimNum != null && (dualSimNum == 1 || dualSimNum == 2)) {
                        currentIsInternal =
                            dualSimNum == 2 // 2:内置卡, 1:外置卡
                        currentIccId = lastThingModelResponse.dualSimIccid
                        currentSimInfo = currentIccId?.let { iccId ->
                            DeviceSimInfo(iccId)
                        }

                        Log.d(
                            TAG,
                            "从物模型获取SIM卡信息: isInternal=$currentIsInternal, iccId=$currentIccId"
                        )
                    }

                    // A missing response or ICCID uses up one attempt without touching state or
                    // cache.
                    if (currentSimInfo == null || currentIccId == null) {
                        retryCount++
                        Log.d(TAG, "第${retryCount}次查询：物模型和SIM配置均未返回有效结果")
                        continue
                    }

                    // Here 2 is saved for the internal card and 1 for the external card, following
                    // the thing model's numbering.
                    val simType = if (currentIsInternal) 2 else 1
                    sharedPreferences.edit {
                        putInt(SIM_TYPE_KEY, simType)
                    }

                    // The reported slot is written to state and cache on every valid poll, even
                    // one that does not yet count as a completed switch.
                    if (currentIsInternal) {
                        val updatedInfo = state.internalCardInfo.copy(
                            iccId = currentIccId,
                        )
                        saveSimInfo(updatedInfo, true)
                        setState(
                            state.copy(
                                internalCardInfo = updatedInfo,
                                isInternalCardSelected = true
                            )
                        )
                    } else {
                        val updatedInfo = state.externalCardInfo.copy(
                            iccId = currentIccId,
                        )
                        saveSimInfo(updatedInfo, false)
                        setState(
                            state.copy(
                                externalCardInfo = updatedInfo,
                                isInternalCardSelected = false
                            )
                        )
                    }

                    Log.d(
                        TAG,
                        "切换前的SIM卡信息: $beforeSwitchInfo  切换后的SIM卡信息: $currentSimInfo"
                    )

                    // 判断切换是否成功：检查 beforeSwitchInfo 和 currentSimInfo 的 iccId 是否不同
                    val beforeIccId = beforeSwitchInfo.iccId
                    val afterIccId = currentSimInfo.iccId
                    // Worked case: snapshot "" and report "B" gives iccIdChanged true and a valid
                    // ICCID, so it counts as success. The only way to reach the early stop below
                    // is when both sides are "".
                    val iccIdChanged = beforeIccId != afterIccId
                    val afterIccIdValid = afterIccId.isNotEmpty()

                    // Success means the reported iccId is non-empty and differs from the snapshot
                    // of the slot in use before the switch. For example, snapshot "A" and
                    // reported "B" succeeds, while "A" and "A" retries.
                    if (iccIdChanged && afterIccIdValid) {
                        // iccId发生变化，切换成功
                        Log.d(TAG, "SIM切换成功，第${retryCount + 1}次查询成功")

                        // The completion toast is sent first; the carrier lookup and the report
                        // that follow run without being awaited.
                        sendUiEffect(
                            SimSettingsEffect.BottomToast(
                                getResStr(R.string.text_sim_switch_completed)
                            )
                        )

                        // 获取SIM卡运营商信息
                        getSimAttr(currentIccId, currentIsInternal)

                        // 上报SIM卡切换信息
                        reportSimSwitch(
                            deviceUuid = uuid,
                            oldIccId = beforeIccId,
                            newIccId = currentIccId
                        )

                        // Marks completion; the continue below returns to the loop head, where the
                        // success check breaks out.
                        success = true
                        continue
                    } else {
                        // iccId未变化或无效，可能切换未完成，继续重试
                        if (beforeIccId.isNotEmpty() || afterIccId.isNotEmpty()) {
                            // A non-empty ICCID on either side keeps polling and uses up an
                            // attempt.
                            retryCount++
                            Log.d(
                                TAG,
                                "SIM还未切换完成，第${retryCount}次查询，iccId未变化或无效：beforeIccId=$beforeIccId, afterIccId=$afterIccId"
                            )
                            continue
                        } else {
                            // iccId都为空，停止重试
                            Log.w(
                                TAG,
                                "SIM切换失败：切换前和切换后的 iccId 都为空，第${retryCount + 1}次查询"
                            )
                            // With both ICCIDs empty the loop stops early, and success stays
                            // false, so the failure path below runs.
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from the query or the cache writes count as a used attempt; the
                    // loop then waits and tries again.
                    retryCount++
                    Log.e(TAG, "SIM切换查询异常，第${retryCount}次: ${e.message}")

                }
            }
            // Covers both exhausted attempts and the early stop on empty ICCIDs. The view gets a
            // failure toast, then RestoreSwitchState to put its switch back.
            if (!success) {
                Log.d(TAG, "SIM切换查询失败，${maxRetries}次查询均未成功")

                // 如果所有尝试都失败了，显示失败提示并恢复切换状态
                sendUiEffect(
                    SimSettingsEffect.BottomToast(
                        getResStr(R.string.text_sim_switch_failed)
                    )
                )
                // 重新加载设置状态UI恢复到原始状态
                sendUiEffect(SimSettingsEffect.RestoreSwitchState)
            }
            // Cleared on every exit from the loop, whether the switch succeeded or failed.
            setState(
                state.copy(
                    isSwitchLoading = false
                )
            )
        }
    }

    /**
     * 挂起函数版本的getThingModel
     * 使用回调函数异步获取物模型数据
     * @param uuid 设备UUID
     * @return DeviceThingModelSimResponse? 物模型响应数据，失败时返回null
     */
    private suspend fun getThingModelSuspend(
        uuid: String
    ): DeviceThingModelSimResponse? {
        return try {
            // Bridges the callback API to a suspend call. Each callback branch resumes the
            // continuation exactly once, with null on every failure.
            suspendCancellableCoroutine { continuation ->
                Log.d(TAG, "开始获取物模型数据")
                ThinkModelHelper.getInstance()
                    .getThingModel(
                        uuid,
                        object :
                            ThinkModelHelper.ThinkModelCallBack<Map<String, Any>>() {
                            override fun onOtherError(error: String) {
                                Log.e(TAG, "getThingModel onOtherError: $error")
                                continuation.resume(null)
                            }

                            override fun onResponseError(
                                errorCode: Int,
                                errorInfo: String
                            ) {
                                Log.e(
                                    TAG,
                                    "getThingModel onResponseError: errorCode=$errorCode, errorInfo=$errorInfo"
                                )
                                continuation.resume(null)
                            }

                            override fun success(bean: Map<String, Any>?) {
                                Log.d(
                                    TAG,
                                    "获取物模型成功: ${GsonUtils.toJson(bean)}"
                                )
                                try {
                                    // 物模型的配置在properties配置项内
                                    val propertiesValue = (bean?.get("properties")) as? Map<*, *>
                                    if (propertiesValue != null) {
                                        // 将properties内容转换为JSON字符串，然后解析为DeviceThingModelSimResponse
                                        val propertiesJson = gson.toJson(propertiesValue)
                                        val thingModelResponse = gson.fromJson(
                                            propertiesJson,
                                            DeviceThingModelSimResponse::class.java
                                        )
                                        // A response without an ICCID is returned as null, so
                                        // callers treat a slot number with no ICCID the same as a
                                        // failed query.
                                        if (!thingModelResponse.dualSimIccid.isNullOrEmpty()) {
                                            continuation.resume(thingModelResponse)
                                        } else {
                                            continuation.resume(null)
                                        }
                                    } else {
                                        continuation.resume(null)
                                    }
                                } catch (e: Exception) {
                                    Log.e(
                                        TAG,
                                        "Failed to parse DeviceThingModelSimResponse: ${e.message}",
                                        e
                                    )
                                    continuation.resume(null)
                                }
                            }
                        })

            }
        } catch (e: Exception) {
            Log.e(TAG, "getThingModelSuspend exception: ${e.message}", e)
            // Any exception escaping the bridge, including one thrown while registering the
            // callback, is logged and turned into null.
            null
        }
    }

}
