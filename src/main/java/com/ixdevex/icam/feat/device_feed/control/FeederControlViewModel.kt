/*
 * Drives the control screen of a feeder device. It keeps a live device connection whose status
 * becomes the online flag in the UI state. It loads the feed config that bounds the selectable
 * amount, and it turns view intents into state changes, feed requests, toasts and navigation
 * effects. The connection and the config load both start in init and run in viewModelScope, so
 * they end when the ViewModel is cleared. The config cache is shared by the amount restore and the
 * timing navigation.
 */
package com.ixdevex.icam.feat.device_feed.control

import androidx.core.util.Consumer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig
import com.ixdevex.icam.feat.device_feed.R
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class FeederControlViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val feedLocalConfig: FeedLocalConfig,
    private val feedRepository: FeedRepository
) : MviViewModel<FeederControlViewIntent, FeederControlUiState, FeederControlUiEffect>({
    FeederControlUiState()
}) {

    // Stays null until a successful repository load or the first fallback from feedConfig; a later
    // successful load replaces a cached fallback.
    private var cachedFeedConfig: FeedConfig? = null

    // Falls back to a default config until the device config has been loaded.
    private fun feedConfig(): FeedConfig {
        cachedFeedConfig?.run {
            return this
        }

        // The fallback is stored, so later calls return the same instance until a loaded config
        // overwrites it.
        return FeedConfig(5, 5).also {
            cachedFeedConfig = it
        }
    }

    // The screen cannot start without this argument; if it is absent, constructing the ViewModel
    // throws a NullPointerException.
    private val deviceItem: DeviceItem = (savedStateHandle["arg_device_item"] as DeviceItem?)!!

    // The flow is cold, so nothing connects until init collects it. awaitClose holds the
    // connection open until the collecting scope is cancelled, then removes the listener and
    // disconnects.
    private val connectStatusFlow: Flow<ConnectStatus> = callbackFlow {
        val deviceFacade = DeviceFacade(deviceItem.uuid).apply {
            val listener = Consumer<ConnectStatus> {
                trySend(it)
            }
            // The listener is registered before connect() so that status changes raised by the
            // connection attempt are delivered.
            observeConnectStatus(listener)
            connect()

            awaitClose {
                unObserveConnectStatus(listener)
                disconnect()
            }
        }
    }.onEach {
        // Every status other than SUCCESS marks the device offline.
        state = state.copy(deviceOnline = it.status == Status.SUCCESS)
    }

    init {
        connectStatusFlow.launchIn(viewModelScope)

        viewModelScope.launch {
            feedRepository.getFeedConfig(deviceItem.uuid).run {
                if (this is Result.Success) {
                    cachedFeedConfig = data
                }

                // A failed load keeps the fallback max. The remembered amount is kept only if it
                // fits the max; for example, a stored 7 with a max of 5 becomes 1.
                state = state.copy(
                    maxFeedAmount = feedConfig().maxFeedAmount,
                    selectedAmount = feedLocalConfig.oldSelectedAmount.takeIf { amount ->
                        amount <= feedConfig().maxFeedAmount
                    } ?: 1
                )
            }
        }
    }

    override fun onViewIntent(viewIntent: FeederControlViewIntent) = when (viewIntent) {
        FeederControlViewIntent.ManualFeedingClick -> {
            state = state.copy(isManualFeeding = true)
        }

        is FeederControlViewIntent.FeedAmountPickerAffirm -> {
            // A feed already in progress is rejected before the online check, so only one feed
            // request runs at a time.
            if (state.isLoading) {
                sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.feed_result_loading)))
            }
            else if (!state.deviceOnline) {
                sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.tips_device_offline)))
            }
            else {
                state = state.copy(
                    isLoading = true,
                    selectedAmount = viewIntent.amount,
                    isManualFeeding = false
                )

                // The amount is saved before the result is known, so the picker restores it
                // whether or not the feed succeeds.
                feedLocalConfig.oldSelectedAmount = viewIntent.amount

                viewModelScope.launch {
                    feedRepository.feed(deviceItem.uuid, viewIntent.amount).apply {
                        if (this is Result.Failed) {
                            sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.feed_result_failure)))
                        }
                        else if (this is Result.Success) {
                            sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.feed_result_succeed)))
                        }

                        // Loading is cleared for every result, including results that are neither
                        // Failed nor Success.
                        state = state.copy(isLoading = false)
                    }
                }
            }
            // This makes the branch evaluate to Unit, like the other branches of the when
            // expression.
            Unit
        }

        FeederControlViewIntent.FeedAmountPickerDisappear -> {
            state = state.copy(isManualFeeding = false)
        }

        FeederControlViewIntent.SettingButtonClick -> {
            viewIntent.rateLimit {
                sendUiEffect(FeederControlUiEffect.NavSetting(deviceItem))
            }
        }

        FeederControlViewIntent.MicrophoneButtonClick -> {
            state = state.copy(isVoiceCallOpened = !state.isVoiceCallOpened)
        }

        FeederControlViewIntent.OnPause -> {
            // Pausing always turns the voice call flag off, whatever its state was.
            state = state.copy(isVoiceCallOpened = false)
        }

        FeederControlViewIntent.TimingButtonClick -> {
            viewIntent.rateLimit {
                // If no config has loaded yet, the timing screen receives the fallback config.
                sendUiEffect(FeederControlUiEffect.NavTiming(deviceItem, feedConfig()))
            }
        }

        FeederControlViewIntent.RecordsButtonClick -> {
            viewIntent.rateLimit {
                sendUiEffect(FeederControlUiEffect.NavRecords(deviceItem))
            }
        }
    }
}
