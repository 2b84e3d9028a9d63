/*
 * Backs a feeder detail screen by holding device connection status, a list of selectable portion
 * counts, and the feeding state in one UI state. On creation it starts collecting connection
 * events and builds the portion options from a default config right away. It then rebuilds them
 * once the repository returns the device's real config. The fields selectedIndex and feedConfig
 * are shared by the option builder and the intent handler. Portion clicks move the selection and
 * persist the chosen count, and a manual feed request sends the selected count.
 */
package com.ixdevex.icam.feat.device_feed.simple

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
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsUiEffect.NavRecords
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsUiEffect.NavTiming
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsUiEffect.Toast
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewIntent.CopiesItemClick
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewIntent.ManualFeedingClick
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewIntent.RecordsButtonClick
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewIntent.TimingButtonClick
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class SimpleFeederDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val localConfig: FeedLocalConfig,
    private val feedRepository: FeedRepository,
): MviViewModel<
        SimpleFeederDetailsViewIntent, SimpleFeederDetailsUiState, SimpleFeederDetailsUiEffect>(
    initState = { SimpleFeederDetailsUiState() }
) {

    // The double-bang throws while the view model is being built if the screen was opened without
    // this argument.
    private val deviceItem: DeviceItem =
        savedStateHandle.get<DeviceItem>("arg_device_item")!!

    private var selectedIndex = 0
    private var feedConfig: FeedConfig? = null
        
    // Registers the observer before connecting so no status is missed. awaitClose removes the
    // observer and disconnects when collection is cancelled. onEach sets deviceOnline to true only
    // for Status.SUCCESS, and every other status marks the device offline.
    private val connectStatusFlow = callbackFlow<ConnectStatus> {
        val facade = DeviceFacade(deviceItem.uuid)
        val callback = Consumer<ConnectStatus> {
            trySend(it)
        }
        facade.observeConnectStatus(callback)
        facade.connect()

        awaitClose {
            facade.unObserveConnectStatus(callback)
            facade.disconnect()
        }
    }.onEach { connectStatus ->
        setState(
            state.copy(
                deviceOnline = (connectStatus.status == Status.SUCCESS)
            )
        )
    }

    init {
        // Collecting in viewModelScope ties the device connection to the view model's lifetime, so
        // clearing the view model ends it.
        connectStatusFlow.launchIn(viewModelScope)
        // Shows options from the default config of 5 before the network answers. If the fetch
        // fails, those defaults stay.
        loadCopiesOptions(getFeedConfig())
        viewModelScope.launch {
            val result = feedRepository.getFeedConfig(deviceItem.uuid)
            if (result is Result.Success) {
                feedConfig = result.data
                loadCopiesOptions(getFeedConfig())
            }
        }
    }

    // Builds one option per count from 1 to maxFeedAmount and selects the stored count if it fits.
    // For example, a stored 7 with a max of 5 selects 1, so selectedIndex becomes 0. If no count
    // matches, selectedIndex keeps its previous value.
    private fun loadCopiesOptions(config: FeedConfig) {
        val oldSelectedAmount = localConfig.oldSelectedAmount
        val selectedCopies = if (oldSelectedAmount <= config.maxFeedAmount) {
            oldSelectedAmount
        } else {
            1
        }
        val options = mutableListOf<CopiesItem>().apply {
            for (copies in 1..config.maxFeedAmount) {
                val select = selectedCopies == copies
                if (select) {
                    selectedIndex = copies - 1
                }
                add(CopiesItem(copies, select))
            }
        }
        setState(state.copy(copiesOptions = options))
    }

    // Removes the item at index and inserts its updated copy at the same index, so the list order
    // and length are unchanged.
    private fun updateCopiesItem(index: Int, update: (CopiesItem) -> CopiesItem) {
        val uiState = state
        val newList = mutableListOf<CopiesItem>().apply {
            addAll(state.copiesOptions)
            add(index, update(removeAt(index)))
        }
        setState(uiState.copy(copiesOptions = newList))
    }

    // Caches the default in feedConfig, so later calls return the same object until a successful
    // fetch replaces it.
    private fun getFeedConfig(): FeedConfig {
        return feedConfig ?: FeedConfig(maxFeedAmount = 5, foodTrayCapacity = 5).also {
            feedConfig = it
        }
    }

    override fun onViewIntent(viewIntent: SimpleFeederDetailsViewIntent) {
        when(viewIntent) {
            is CopiesItemClick -> {
                // Clicking the already selected item changes nothing.
                if (viewIntent.position == selectedIndex) {
                    return
                }
                // deselect the current item
                updateCopiesItem(selectedIndex) {
                    it.copy(selected = false)
                }
                // select the clicked item
                updateCopiesItem(viewIntent.position) {
                    it.copy(selected = true)
                }
                selectedIndex = viewIntent.position
                // Stores a count rather than a position because options start at 1. Position 2 is
                // saved as 3 copies and is read back by loadCopiesOptions.
                localConfig.oldSelectedAmount = viewIntent.position + 1
            }
            ManualFeedingClick -> {
                // Refuses a second feed while one is in flight. isLoading is set before the
                // coroutine starts, so rapid clicks hit this guard.
                if (state.isLoading) {
                    sendUiEffect(Toast(getResStr(R.string.feed_result_loading)))
                    return
                }
                if (!state.deviceOnline) {
                    sendUiEffect(Toast(getResStr(R.string.tips_device_offline)))
                    return
                }
                setState(state.copy(isLoading = true))
                viewModelScope.launch {
                    // Sends the copies value of the currently selected option.
                    when(val result = feedRepository.feed(
                        uuid = deviceItem.uuid,
                        copies = state.copiesOptions[selectedIndex].copies)
                    ) {
                        is Result.Failed -> {
                            sendUiEffect(Toast(getResStr(R.string.feed_result_failure)))
                        }
                        is Result.Success -> {
                            sendUiEffect(Toast(getResStr(R.string.feed_result_succeed)))
                        }
                    }
                    // Clears loading after either result, which lets the next feed go through.
                    setState(state.copy(isLoading = false))
                }
            }
            RecordsButtonClick -> {
                sendUiEffect(NavRecords(deviceItem = deviceItem))
            }
            TimingButtonClick -> {
                // Passes the current config, which is still the default if the fetch has not yet
                // succeeded.
                sendUiEffect(NavTiming(deviceItem = deviceItem, feedConfig = getFeedConfig()))
            }

        }
    }

}
