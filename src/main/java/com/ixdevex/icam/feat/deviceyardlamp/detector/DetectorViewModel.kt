/*
 * Loads and updates a yard-lamp detector's status through the repository in response to view
 * intents. OnInitialize stores the device uuid, shows loading, fetches the setting, and then
 * writes either the returned status or a toast into state. OnCheckStatus writes the new status
 * first and reverts it if the update fails. updateStatus reads deviceUuid, so OnInitialize must
 * arrive before any toggle.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

import androidx.lifecycle.viewModelScope

import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.mvi.MviViewModel
import com.ixdevex.icam.data.device_yardlamp.LampSettingRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

@HiltViewModel
class DetectorViewModel @Inject constructor(
    private val lampSettingRepository: LampSettingRepository
) : MviViewModel<DetectorViewIntent, DetectorUiState, DetectorUiEffect>(DetectorUiState()) {

    /**
     * Empty until an OnInitialize is collected; status updates send it as the device id.
     */
    private var deviceUuid = ""

    /**
     * Last status that the repository returned or accepted; a failed update restores it.
     */
    private var confirmedStatus = state.status

    override fun onCollectViewIntent() {
        viewIntent.run {
            filterIsInstance<DetectorViewIntent.OnInitialize>()
                .onEach { deviceUuid = it.uuid }
                .map {
                    // Loading is shown before the fetch suspends and is cleared in both result
                    // branches.
                    setState(state.copy(isLoadingShowing = true))
                    lampSettingRepository.getLampDetectorSetting(it.uuid)
                }
                .launchIn(viewModelScope) {
                    if (it.isSuccessful) {
                        confirmedStatus = it.data.status
                        setState(state.copy(status = it.data.status, isLoadingShowing = false))
                    } else {
                        setState(state.copy(isLoadingShowing = false))
                        setEffect(DetectorUiEffect.Toast(it.msg))
                    }
                }

            // mapLatest cancels an unfinished update when a newer toggle arrives.
            filterIsInstance<DetectorViewIntent.OnCheckStatus>()
                .mapLatest { updateStatus(it.isOpened) }
                .launchIn(viewModelScope)
        }
    }

    private suspend fun updateStatus(check: Boolean) {
        // A failure restores the last confirmed status; true is sent as 1,
        // false as 0.
        setState(state.copy(status = if (check) 1 else 0))
        val response = lampSettingRepository.updateLampDetectorStatus(deviceUuid, if (check) 1 else 0)
        if (!response.isSuccessful) {
            // Restore the previous status when the update fails
            setState(state.copy(status = confirmedStatus))
            setEffect(DetectorUiEffect.Toast(response.msg))
        } else {
            confirmedStatus = if (check) 1 else 0
        }
    }
}
