/*
 * Drives the recording management screen: reads the memory card's state and the recording
 * resolution from the device, formats the card and changes the resolution.
 */
package com.ixdevex.icam.feat.devicerecording.manage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo
import com.ixdevex.icam.data.devicemanage.maintenance.DefaultDeviceMaintenanceRepository
import com.ixdevex.icam.data.devicerecording.config.DefaultVideoRecordConfigRepository
import com.ixdevex.icam.feat.devicerecording.R
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts from the default VideoRecordManageUiState, where the card shows as Failure with no
 * resolution rows, and turns user intents into repository calls run on ioDispatcher.
 */
@HiltViewModel
class VideoRecordManageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val ioDispatcher: CoroutineDispatcher,
    private val videoRecordConfigRepository: DefaultVideoRecordConfigRepository,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val deviceMaintenanceRepository: DefaultDeviceMaintenanceRepository,
) : MviViewModel<VideoRecordManageViewIntent, VideoRecordManageUiState, VideoRecordManageUiEffect>({
    VideoRecordManageUiState()
}) {

    // The !! throws if the screen was opened without a DeviceItem under "arg_device_item"; its
    // uuid addresses each repository call in this class.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // resolution values the device takes, with their names
    private val resolutions = listOf(
        RESOLUTION_HD to getResStr(R.string.video_record_resolution_hd),
        RESOLUTION_SD to getResStr(R.string.video_record_resolution_sd),
    )

    init {
        // options(-1) matches neither resolution constant, so both rows show unchecked until the
        // device reports its setting.
        state = state.copy(isLoading = true, resolutionOptions = options(-1))
        viewModelScope.launch {
            // The card and the resolution are read one after the other in this coroutine, so
            // isLoading stays true until both calls return; a failed resolution read leaves the
            // rows unchecked.
            loadSdInfo()
            val config = withContext(ioDispatcher) {
                videoRecordConfigRepository.getVideoRecordModeAndResolution(deviceItem.uuid)
            }
            if (config is Result.Success) {
                state = state.copy(resolutionOptions = options(config.data.resolution))
            }
            state = state.copy(isLoading = false)
        }
    }

    // Builds one row per entry of resolutions, checked where its value equals checked: options(1)
    // gives HD unchecked and SD checked.
    private fun options(checked: Int) = resolutions.map { (value, name) ->
        VideoRecordResolutionItem(value, name, value == checked)
    }

    private suspend fun loadSdInfo() {
        val result = withContext(ioDispatcher) { deviceInfoRepository.getDeviceSDInfo(deviceItem.uuid) }
        // Any non-Success result shows the card as Failure.
        state = state.copy(sdInfo = if (result is Result.Success) result.data.toUiState() else SDInfoUiState.Failure)
    }

    // Maps totalSize codes: 0 to NoCard, -3 and -4 to Formating, -2 to Failure, -1 and any other
    // negative such as -5 to ERROR, and positive sizes to Succeed with the GB figures.
    private fun DeviceSDInfo.toUiState(): SDInfoUiState = when (totalSize) {
        0 -> SDInfoUiState.NoCard
        -1 -> SDInfoUiState.ERROR
        -3, -4 -> SDInfoUiState.Formating
        -2 -> SDInfoUiState.Failure
        else -> if (totalSize < 0) SDInfoUiState.ERROR else SDInfoUiState.Succeed(sdTotalSizeG, sdFreeSizeG)
    }

    override fun onViewIntent(viewIntent: VideoRecordManageViewIntent) {
        when (viewIntent) {
            is VideoRecordManageViewIntent.ResolutionOptionsClick -> {
                // A position outside the list is ignored, and tapping the row already checked
                // sends nothing to the device.
                val item = state.resolutionOptions.getOrNull(viewIntent.position) ?: return
                if (item.isChecked) return
                val old = state.resolutionOptions
                // The tapped row is checked at once; old is kept so a rejected change can put the
                // previous rows back.
                state = state.copy(resolutionOptions = options(item.resolution), isLoading = true)
                viewModelScope.launch {
                    val result = withContext(ioDispatcher) {
                        videoRecordConfigRepository.setVideoRecordResolution(deviceItem.uuid, item.resolution)
                    }
                    // On failure the rows revert and a toast reports it; loading ends in both
                    // cases.
                    if (result !is Result.Success) {
                        state = state.copy(resolutionOptions = old)
                        sendUiEffect(VideoRecordManageUiEffect.Toast(getResStr(R.string.video_record_set_failed)))
                    }
                    state = state.copy(isLoading = false)
                }
            }

            VideoRecordManageViewIntent.DiskFormattingClick -> {
                // Only sdInfo changes here; isLoading is not set while the card formats.
                state = state.copy(sdInfo = SDInfoUiState.Formating)
                viewModelScope.launch {
                    val result = withContext(ioDispatcher) { deviceMaintenanceRepository.formatSdCard(deviceItem.uuid) }
                    TGLog.i(TAG, "format ${deviceItem.uuid}: $result")
                    sendUiEffect(
                        VideoRecordManageUiEffect.Toast(
                            getResStr(if (result is Result.Success) R.string.video_record_format_done else R.string.video_record_format_failed)
                        )
                    )
                    // The card is read again after either outcome, replacing the Formating
                    // placeholder with what the device now reports.
                    loadSdInfo()
                }
            }
        }
    }

    companion object {
        private const val TAG = "VideoRecordManageViewModel"
        /**
         * Resolution values sent to the device and matched against the one it reports.
         */
        const val RESOLUTION_HD = 0
        const val RESOLUTION_SD = 1
    }
}
