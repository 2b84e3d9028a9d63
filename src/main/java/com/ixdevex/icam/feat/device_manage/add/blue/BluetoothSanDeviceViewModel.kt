/*
 * Drives the Bluetooth device search screen by turning view intents into state updates and one-off
 * effects. On resume it asks the view to report the system Bluetooth and scan permission states.
 * Those reports feed one merged flow that starts a scan when both allow it, and otherwise stops
 * scanning and shows a warning hint. A single scan job is shared by startScan, stopScan and
 * resetScanResults, and pausing cancels it. Tapping a found device emits navigation with that
 * device's address.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.limiter
import com.ixdevex.icam.core.mvi.MviViewModel
import com.ixdevex.icam.data.bluetooth.BluetoothRepository
import com.ixdevex.icam.feat.device_manage.R
import com.brirolin.feature.binding.search.SearchedDevice
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

@HiltViewModel
class BluetoothSanDeviceViewModel @Inject constructor(
    private val bluetoothRepository: BluetoothRepository
) : MviViewModel<
        BluetoothSanDeviceIntent,
        BluetoothSanDeviceUiState,
        BluetoothSanDeviceUiEffect>(BluetoothSanDeviceUiState()) {

    /**
     * Holds the running scan; null means no scan is running, which is what lets startScan launch a
     * new one.
     */
    private var scanJob: Job? = null

    // The dialogs are only shown automatically on the first state report.
    private var isBluetoothPromptPending = true
    private var isScanPermissionPromptPending = true

    /**
     * Cancels the scan and clears the handle so a later startScan can begin again; with no scan
     * running it changes nothing.
     */
    private fun stopScan() {
        scanJob?.cancel()
        scanJob = null
    }

    private fun startScan() {
        // Only one scan runs at a time, so repeated state reports during a scan leave it
        // untouched.
        if (scanJob != null) {
            return
        }
        scanJob = viewModelScope.launch {
            bluetoothRepository.getBluetoothScannerFlow(
                SCAN_APP_KEY,
                SCAN_DURATION_MS
            )
                .onStart {
                    // Each new scan starts from an empty list with the searching hint.
                    setState(
                        state.copy(
                            deviceList = emptyList(),
                            description = searchingHint
                        )
                    )
                }
                .launchIn(this) { results ->
                    setState(
                        state.copy(
                            deviceList = mutableListOf<SearchedDevice>().apply {
                                // Every emission replaces the whole list with a new copy of the
                                // latest results, so nothing is appended across emissions.
                                addAll(results)
                            },
                            description = if (results.isEmpty()) {
                                // While there are no results the searching hint stays; any found
                                // device clears the description.
                                searchingHint
                            } else {
                                null
                            }
                        )
                    )
                }
        }
    }

    /**
     * Stops scanning and shows an empty list with the warning hint, used whenever Bluetooth or
     * permission is missing.
     */
    private fun resetScanResults() {
        stopScan()
        setState(
            state.copy(
                deviceList = emptyList(),
                description = unableScanHint
            )
        )
    }

    private fun isReadyToScan(): Boolean =
        state.systemBluetoothState && state.isScanPermissionGranted

    override fun onCollectViewIntent() {
        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.OnResume)
            .launchIn(viewModelScope) {
                // Resuming does not scan by itself: the view answers these effects with state
                // intents, which reach the merged flow below and start the scan if allowed.
                setEffect(BluetoothSanDeviceUiEffect.CheckSystemBluetoothState)
                setEffect(BluetoothSanDeviceUiEffect.CheckScanPermissionState())
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.OnPause)
            .launchIn(viewModelScope) {
                // Paired with OnResume, so the scan runs only while the screen is resumed.
                stopScan()
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.OpenBluetoothClick)
            .limiter()
            .launchIn(viewModelScope) {
                setState(state.copy(isBluetoothDialogShown = true))
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.OpenPermissionClick)
            .limiter()
            .launchIn(viewModelScope) {
                setState(state.copy(isPermissionDialogShown = true))
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.LaunchSystemBluetoothClick)
            .limiter()
            .launchIn(viewModelScope) {
                setState(state.copy(isBluetoothDialogShown = false))
                setEffect(
                    BluetoothSanDeviceUiEffect.NavBluetoothSystemSetting
                )
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.LaunchScanPermissionClick)
            .limiter()
            .launchIn(viewModelScope) {
                setState(state.copy(isPermissionDialogShown = false))
                setEffect(
                    BluetoothSanDeviceUiEffect.RequestSanPermission()
                )
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.LaunchSystemBluetoothDialogDismissed)
            .launchIn(viewModelScope) {
                setState(state.copy(isBluetoothDialogShown = false))
            }

        viewIntent
            .filterIsObject(BluetoothSanDeviceIntent.LaunchScanPermissionDialogDismissed)
            .launchIn(viewModelScope) {
                setState(state.copy(isPermissionDialogShown = false))
            }

        // Each report first updates its own part of the state, then both share one handler that
        // decides from the combined flags.
        merge(
            viewIntent.filterIsInstance<BluetoothSanDeviceIntent.SystemBluetoothState>()
                .onEach { intent ->
                    setState(
                        state.copy(
                            systemBluetoothState = intent.isOpen,
                            isBluetoothDialogShown = isBluetoothPromptPending && !intent.isOpen
                        )
                    )
                    // Because the flag is cleared here, later reports, open or not, write false
                    // into isBluetoothDialogShown; a first report with isOpen false is the only
                    // case that sets it true.
                    isBluetoothPromptPending = false
                },
            viewIntent.filterIsInstance<BluetoothSanDeviceIntent.ScanPermissionState>()
                .onEach { intent ->
                    val isGranted = intent.state == 0
                    // A permission state of 0 counts as granted; any other value on the first
                    // report opens the permission dialog.
                    setState(
                        state.copy(
                            scanPermissionState = intent.state,
                            isPermissionDialogShown = isScanPermissionPromptPending && !isGranted
                        )
                    )
                    isScanPermissionPromptPending = false
                }
        ).launchIn(viewModelScope) {
            // For example, Bluetooth on but permission denied resets the list and shows the
            // warning; once both are true a scan starts, or keeps running if already started.
            if (isReadyToScan()) {
                startScan()
            } else {
                resetScanResults()
            }
        }

        // The position must still index the current list, since scan results can replace it
        // between display and click; out-of-range positions are dropped.
        viewIntent
            .filterIsInstance<BluetoothSanDeviceIntent.ItemClick>()
            .limiter()
            .filter { intent ->
                intent.position in state.deviceList.indices
            }
            .launchIn(viewModelScope) { intent ->
                setEffect(
                    BluetoothSanDeviceUiEffect.NavBluetoothDeviceSetWifi(
                        state.deviceList[intent.position].address
                    )
                )
            }
    }

    /**
     * Each hint pairs a drawable resource id with its text and fills description while no devices
     * are listed.
     */
    private val unableScanHint = R.drawable.ic_warning to getResStr(R.string.bluetooth_scan_unable_description)
    private val searchingHint  = R.drawable.ic_brirolin_global_device_searching to getResStr(R.string.bluetooth_scan_underway_description)

    companion object {
        private const val SCAN_APP_KEY = "AICAM"
        // The scan length equals the largest Int in milliseconds, about 24.8 days, and is passed
        // with SCAN_APP_KEY to the repository's scanner flow.
        private const val SCAN_DURATION_MS = 0x7FFF_FFFFL
    }
}
