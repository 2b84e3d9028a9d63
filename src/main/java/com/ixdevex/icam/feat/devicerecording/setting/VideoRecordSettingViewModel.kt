/*
 * Backs the device video recording settings screen. On creation it loads the device's recording
 * config into state. It then keeps one collector per kind of view intent for the recording type,
 * maximum recording time and definition. Each change is written to state first and then sent to
 * the repository. If the repository call fails, a toast effect is emitted and, except after a
 * slider drag, the previous value is put back. mapLatest cancels an unfinished update when a newer
 * intent of the same kind arrives.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.limiter
import com.ixdevex.icam.core.mvi.MviViewModel
import com.ixdevex.icam.data.devicerecording.configold.RecordVideoConfigRepository
import com.ixdevex.icam.feat.devicerecording.R
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

@HiltViewModel
class VideoRecordSettingViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val recordConfigRepository: RecordVideoConfigRepository,
) : MviViewModel<VideoRecordSettingViewIntent, VideoRecordSettingUiState, VideoRecordSettingUiEffect>(
    VideoRecordSettingUiState()
) {
    /**
     * Read lazily on first use, which happens during init through loadRecordConfig. The !! throws
     * if the "arg_device_item" argument is absent from the saved state.
     */
    private val deviceItem: DeviceItem by lazy {
        savedStateHandle.get<DeviceItem>("arg_device_item")!!
    }

    init {
        viewModelScope.launch {
            loadRecordConfig()
        }
    }

    /**
     * On success, every config field is copied into state in a single setState. On failure the
     * state keeps its defaults, and the toast is emitted only after DELAY_LOAD_ERROR (500 ms).
     */
    private suspend fun loadRecordConfig() {
        val result = recordConfigRepository.getConfig(deviceItem)
        if (result.isSuccessful()) {
            result.data?.run {
                setState(
                    state.copy(
                        type = type,
                        typeOptions = typeOptions,
                        timeMode = timeMode,
                        maxTime = maxTime,
                        timeOptions = timeOptions,
                        definitionOptions = definitionOptions,
                        definitionCode = definitionCode,
                    )
                )
            }
        } else {
            // Wait briefly before reporting the load failure
            delay(DELAY_LOAD_ERROR)
            setEffect(VideoRecordSettingUiEffect.Toast(getResStr(R.string.get_failed)))
        }
    }

    override fun onCollectViewIntent() {
        viewIntent
            .filterIsObject(VideoRecordSettingViewIntent.OnTypeMenuClick)
            .limiter()
            // The type menu only opens when there is more than one option to choose from
            .filter { state.typeOptions.size > 1 }
            .launchIn(viewModelScope) {
                // The size check reads state when the click arrives, so a click before the config
                // has loaded, with typeOptions still holding fewer than two entries, is dropped.
                setState(state.copy(isTypeDialogShowing = true))
            }

        viewIntent
            .filterIsObject(VideoRecordSettingViewIntent.OnTypeMenuDisappear)
            .launchIn(viewModelScope) {
                setState(state.copy(isTypeDialogShowing = false))
            }

        viewIntent
            .filterIsInstance<VideoRecordSettingViewIntent.OnTypeItemClick>()
            .mapLatest { intent ->
                setState(state.copy(isTypeDialogShowing = false))
                // An out-of-range position still closes the menu but sends no request.
                if (intent.position !in state.typeOptions.indices) {
                    return@mapLatest
                }

                val currentType = state.type
                // typeOptions holds pairs whose first element is the value sent to the repository;
                // for example, position 1 sends typeOptions[1].first.
                val newType = state.typeOptions[intent.position].first
                if (newType == currentType) {
                    return@mapLatest
                }

                // The state is updated before the request, and currentType is captured beforehand
                // so a failure can restore it. If mapLatest cancels this block during the request,
                // the rollback does not run.
                setState(state.copy(type = newType))
                val result = recordConfigRepository.updateRecordVideoType(deviceItem, newType)
                if (!result.isSuccessful()) {
                    setEffect(VideoRecordSettingUiEffect.Toast(result.msg))
                    setState(state.copy(type = currentType))
                }
            }
            .launchIn(viewModelScope)

        viewIntent
            .filterIsInstance<VideoRecordSettingViewIntent.OnTimeItemClick>()
            .mapLatest { intent ->
                if (intent.position !in state.timeOptions.indices) {
                    return@mapLatest
                }

                // Same flow as the type selection: the chosen pair's first element becomes the new
                // maxTime, and the old value is restored if the request fails.
                val newMaxTime = state.timeOptions[intent.position].first
                val currentMaxTime = state.maxTime
                if (newMaxTime == currentMaxTime) {
                    return@mapLatest
                }

                setState(state.copy(maxTime = newMaxTime))
                val result = recordConfigRepository.updateRecordVideoMaxTime(deviceItem, newMaxTime)
                if (!result.isSuccessful()) {
                    setEffect(VideoRecordSettingUiEffect.Toast(result.msg))
                    setState(state.copy(maxTime = currentMaxTime))
                }
            }
            .launchIn(viewModelScope)

        // Dragging changes only local state and makes no request; the value is sent once
        // OnTimeRangeStop arrives.
        viewIntent
            .filterIsInstance<VideoRecordSettingViewIntent.OnTimeRangeTouch>()
            .launchIn(viewModelScope) { intent ->
                setState(state.copy(maxTime = intent.value))
            }

        viewIntent
            .filterIsInstance<VideoRecordSettingViewIntent.OnTimeRangeStop>()
            .mapLatest {
                // This sends whatever maxTime state holds when the drag stops. On failure only a
                // toast is shown, and the dragged value stays in state.
                val value = state.maxTime
                val result = recordConfigRepository.updateRecordVideoMaxTime(deviceItem, value)
                if (!result.isSuccessful()) {
                    setEffect(VideoRecordSettingUiEffect.Toast(result.msg))
                }
            }
            .launchIn(viewModelScope)

        viewIntent
            .filterIsInstance<VideoRecordSettingViewIntent.OnDefinitionItemClick>()
            .mapLatest { intent ->
                if (intent.position == state.definitionCode) {
                    return@mapLatest
                }

                // The prior code is saved before the state update so it can be restored if the
                // request fails.
                val defCode = state.definitionCode
                setState(state.copy(definitionCode = intent.position))

                val result = recordConfigRepository.updateRecordVideoDefinition(deviceItem, intent.position)
                if (!result.isSuccessful()) {
                    setEffect(VideoRecordSettingUiEffect.Toast(result.msg))
                    setState(state.copy(definitionCode = defCode))
                }
            }
            .launchIn(viewModelScope)
    }

    companion object {
        private const val DELAY_LOAD_ERROR = 500L
    }
}
