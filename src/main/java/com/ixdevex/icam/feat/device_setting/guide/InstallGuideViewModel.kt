/*
 * Leads through the install guide of a device page by page; next on the last page opens the
 * signal check, so the camera is mounted where its Wi-Fi reaches.
 */
package com.ixdevex.icam.feat.device_setting.guide

import androidx.lifecycle.SavedStateHandle
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.feat.device_setting.R
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Hilt builds it with the SavedStateHandle of the navigation that opened it; the starting state
 * has no pages and position 0 until init runs.
 */
@HiltViewModel
class InstallGuideViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : MviViewModel<InstallGuideViewIntent, InstallGuideUiState, InstallGuideUiEffect>({ InstallGuideUiState() }) {

    // The !! throws a NullPointerException when the opener put no DeviceItem under
    // arg_device_item, so the view model cannot be built without one.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    init {
        // copy changes only guidePages, so currentPosition stays 0 and the guide starts on the
        // first of the three pages.
        setState(
            state.copy(
                guidePages = listOf(
                    GuidePage(R.drawable.ic_install_guide_position, getResStr(R.string.install_guide_position)),
                    GuidePage(R.drawable.ic_install_guide_mount, getResStr(R.string.install_guide_mount)),
                    GuidePage(R.drawable.ic_install_guide_signal, getResStr(R.string.install_guide_signal)),
                )
            )
        )
    }

    override fun onViewIntent(viewIntent: InstallGuideViewIntent) {
        when (viewIntent) {
            is InstallGuideViewIntent.ScrollTo -> {
                // Positions outside the list are ignored: with three pages, 0 to 2 move the guide,
                // while -1 or 3 leave the state as it was.
                if (viewIntent.position in state.guidePages.indices) {
                    setState(state.copy(currentPosition = viewIntent.position))
                }
            }

            InstallGuideViewIntent.NextClick -> {
                // Example with three pages: at position 1, next is 2 and the guide moves on; at
                // position 2, next is 3, not below the size, so the signal check is requested and
                // the position stays at 2.
                val next = state.currentPosition + 1
                if (next < state.guidePages.size) {
                    setState(state.copy(currentPosition = next))
                } else {
                    TGLog.i(TAG, "guide done, signal check of ${deviceItem.uuid}")
                    sendUiEffect(InstallGuideUiEffect.NavSignalDetection(deviceItem))
                }
            }
        }
    }

    companion object {
        private const val TAG = "InstallGuideViewModel"
    }
}
