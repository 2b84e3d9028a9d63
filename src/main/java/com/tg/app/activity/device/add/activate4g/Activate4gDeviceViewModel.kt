/*
 * Drives the screen shown while a 4G device is being bound: it parses the uuid/type navigation
 * argument, builds the hint banners and loading text, then runs two coroutines. One coroutine
 * advances the banner position on a timer. The other retries the bind call after each wait
 * interval until it succeeds, reports already-bound, or runs out of intervals. Navigation effects
 * from the bind loop go through emitEffect, which holds them back until the view reports OnResume.
 */
package com.tg.app.activity.device.add.activate4g

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.DeviceBindRepository
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.resStr
import com.tg.app.R
import com.tg.app.helper.TGGlobalConfigHelper
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class Activate4gDeviceViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @Dispatcher(disName = DispatchersName.Unconfined)
    private val dispatcher: CoroutineDispatcher,
    private val deviceBindRepository: DeviceBindRepository,
) : MviViewModel<Activate4gDeviceViewIntent, Activate4gDeviceUiState, Activate4gDeviceUiEffect>(
    { Activate4gDeviceUiState() }
) {
    // The navigation argument must be present; a missing key throws when the ViewModel is created.
    private val uuidAndType = savedStateHandle.get<String>("arg_uuid_and_type")!!

    // Both stay empty unless init finds an "&" in the argument, and the bind call then receives
    // empty strings.
    private var deviceUuid = ""
    private var deviceType = ""



    /**
     * 4g设备等待绑定的间隔数组/s:
     * 第一个为0,即无需等待
     */
    private val bindWaitIntervals = mutableListOf(0).also { list ->
        val intervals = TGGlobalConfigHelper.getInstance().getBindWaitingTimeFor4gIntervals()
        val default = arrayListOf(10, 20, 30, 60, 60)
        // When the config returns null the default is used, so the list becomes [0, 10, 20, 30,
        // 60, 60].
        val cfg = intervals ?: default
        list.addAll(cfg)
    }

    // First read in init, before startBindPolling starts removing intervals, so it holds the full
    // sum, e.g. 180 with the defaults.
    private val totalWaitSeconds by lazy {
        bindWaitIntervals.sum()
    }

    private var bannerJob: Job? = null

    companion object {
        /**
         * Period of the banner auto-advance; only startBannerRotation uses it.
         */
        private const val pollIntervalMs = 8000L // 8s
    }

    init {
        // For an argument shaped like U&pair=T&4g, the first split gives U and "T&4g", and the
        // second split makes deviceUuid "U&T" and deviceType "4g".
        if (uuidAndType.length == 33 && uuidAndType.contains("&pair=") && uuidAndType.endsWith("&4g")) {
            val split = uuidAndType.split("&pair=")
            if (split.size >= 2) {
                deviceUuid = split[0]
                deviceType = split[1]
                if (!StringUtils.isEmpty(deviceType) && deviceType.contains("&")) {
                    val temp = deviceType.split("&")
                    if (temp.size >= 2) {
                        deviceUuid += "&" + temp[0]
                        deviceType = temp[1]
                    }
                }
            }
            TGLog.i("DeviceProgressFragment", "deviceUUID: $deviceUuid, deviceType: $deviceType")
        } else if (uuidAndType.contains("&")) {
            val args = uuidAndType.split("&")
            if (args.size >= 2) {
                deviceUuid = args[0]
                deviceType = args[1]
            }
        }
        // 设备加载UI
        val loadingContent = resStr(R.string.avtivate_4g_loading_content, totalWaitSeconds / 60)
        val banners = buildList {
            val title = getResStr(R.string.avtivate_4g_banner_title)
            add(
                HintBannerItem(
                    title = title,
                    hint = getResStr(R.string.avtivate_4g_banner1)
                )
            )
            add(
                HintBannerItem(
                    title = title,
                    hint = getResStr(R.string.avtivate_4g_banner2)
                )
            )
            add(
                HintBannerItem(
                    title = title,
                    hint = getResStr(R.string.avtivate_4g_banner3)
                )
            )
            add(
                HintBannerItem(
                    title = title,
                    hint = getResStr(R.string.avtivate_4g_banner4)
                )
            )
            add(
                HintBannerItem(
                    title = title,
                    hint = getResStr(R.string.avtivate_4g_banner5)
                )
            )
        }
        // The banners and text are passed positionally, so their order must match the first two
        // parameters of the state's copy.
        setState(state.copy(banners, loadingContent))
        // 开启banner轮播
        startBannerRotation()
        // 绑定设备
        startBindPolling()

    }

    override fun onViewIntent(viewIntent: Activate4gDeviceViewIntent) {
        when (viewIntent) {
            // Stops auto-advance while the user drags, so the timer does not move the pager under
            // their finger.
            Activate4gDeviceViewIntent.OnBannerDragging -> {
                stopBannerRotation()
            }

            is Activate4gDeviceViewIntent.OnBannerIdle -> {
                // Stores the page the user settled on before restarting, so the next tick
                // continues from there with a fresh full delay.
                setState(state.copy(bannerPosition = viewIntent.firstPosition))
                startBannerRotation()
            }

            // Delivers any navigation effects that were queued while the screen was not resumed.
            Activate4gDeviceViewIntent.OnResume -> {
                resumed = true
                flushPendingEffects()
            }

            Activate4gDeviceViewIntent.OnPause -> {
                resumed = false
            }
        }
    }

    // Starts false, so effects raised before the first OnResume are queued.
    private var resumed: Boolean = false
    private var pendingEffects = mutableListOf<Activate4gDeviceUiEffect>()



    private fun startBannerRotation() {
        bannerJob?.cancel()
        // Cancelling the previous job first keeps only one rotation loop running; the position
        // only ever increments.
        bannerJob = viewModelScope.launch(dispatcher) {
            while (true) {
                delay(pollIntervalMs)
                setState(state.copy(bannerPosition = state.bannerPosition + 1))
            }
        }
    }

    private fun stopBannerRotation() {
        bannerJob?.cancel()
    }

    // With the defaults, attempts happen at 0, 10, 30, 60, 120 and 180 s; if the sixth attempt
    // fails, the list is empty and NavAddedFailure is emitted.
    private fun startBindPolling() {
        viewModelScope.launch {
            while (true) {
                if (bindWaitIntervals.isEmpty()) {
                    emitEffect(Activate4gDeviceUiEffect.NavAddedFailure(deviceUuid, "sim"))
                    return@launch
                }
                // Consuming the head shrinks the list each round, which is what ends the loop.
                val delayTime = bindWaitIntervals.removeAt(0) * 1000L
                delay(delayTime)
                // 绑定设备
                val result = deviceBindRepository.bindDevice(deviceUuid, deviceType, "scan")
                when (result) {
                    is Result.Success -> {
                        // A "&"-joined uuid is replaced by the uuid the server returned, before it
                        // is handed to the set-name screen.
                        if (!StringUtils.isEmpty(deviceUuid) && deviceUuid.contains("&")) {
                            val temp = deviceUuid.split("&")
                            if (temp.size >= 2) {
                                deviceUuid = result.data.uuid
                            }
                        }
                        TGLog.i("DeviceProgressFragment", "viewModelScopeLaunch-deviceUUID: $deviceUuid, deviceType: $deviceType")
                        emitEffect(Activate4gDeviceUiEffect.NavDeviceSetName(deviceUuid, result.data))
                        return@launch
                    }
                    is Result.Failed -> {
                        // Only this code stops the loop early; any other failure falls through and
                        // the loop retries after the next interval.
                        if (result.code == 51934) {
                            if (!StringUtils.isEmpty(deviceUuid) && deviceUuid.contains("&")) {
                                val temp = deviceUuid.split("&")
                                if (temp.size >= 2) {
                                    deviceUuid = temp[0]
                                }
                            }
                            emitEffect(Activate4gDeviceUiEffect.NavBeenBound(deviceUuid))
                            return@launch
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    // Queued effects keep their order and are sent only once the screen is resumed.
    private fun emitEffect(effect: Activate4gDeviceUiEffect) {
        if (resumed) {
            sendUiEffect(effect)
        } else {
            pendingEffects.add(effect)
        }
    }

    // Runs only after resumed has been set true, so every queued effect is sent straight away
    // before the list is cleared.
    private fun flushPendingEffects() {
        pendingEffects.forEach { emitEffect(it) }
        pendingEffects.clear()
    }


}
