/*
 * Runs a signal check for the device passed in through saved state, then fetches fuller device
 * data so the screen can start video. On creation, one coroutine runs startDetection and then
 * queryDeviceInfo, in that order; a refresh reruns only the detection. Detection reads or creates
 * the cached settings record, asks the repository for the signal level and saves it on success. It
 * keeps the loading state up for a minimum time before showing the result. queryDeviceInfo turns
 * an RxJava query into a suspend call and swaps in the returned device item.
 */
package com.ixdevex.icam.feat.device_setting.detection

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.device.query.DeviceQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

import dagger.hilt.android.lifecycle.HiltViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@HiltViewModel
internal class SignalDetectionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceInfoRepository: DeviceInfoRepository,
): MviViewModel<
        SignalDetectionViewIntent,
        SignalDetectionUiState,
        SignalDetectionUiEffect
        >(::loadingState) {

    companion object {
        val logTag: String = SignalDetectionActivity.javaClass.getSimpleName()
        private fun loadingState() = SignalDetectionUiState.Loading

        /**
         * Minimum time in milliseconds that Loading stays visible; if detection takes 500 ms, the
         * code waits 1500 ms more.
         */
        const val DETECTION_MIN_DURATION = 2000
    }
    // Null until loadDeviceSettings runs; after that it always holds a record, found by uuid or
    // newly created.
    private var deviceSettingsInfo: DeviceSettingsInfo? = null
    private var deviceItem: DeviceItem

    init {
        // The "arg_device_item" entry must be present, or the non-null assertion throws while the
        // view model is being built.
        deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
        // Both calls run in one coroutine, so the device query starts only after the detection
        // result and its minimum delay are published.
        viewModelScope.launch {
            startDetection()
            queryDeviceInfo()
        }
    }

    private fun saveDeviceSettings(deviceSettingsInfo: DeviceSettingsInfo) {
        TGLog.d(logTag, "updateDeviceSetting: " + deviceSettingsInfo)
        // If the box helper returns null, nothing is written.
        ObjectBoxHelper.getDeviceSettingsInfo()?.put(deviceSettingsInfo);
    }

    private suspend fun startDetection() {
        setState(SignalDetectionUiState.Loading)
        val startTime = System.currentTimeMillis()
        loadDeviceSettings()
        val result = deviceInfoRepository.getDeviceSignalLevel(deviceItem.uuid)
        val newState = when(result) {
            is Result.Failed -> {
                SignalDetectionUiState.Failed
            }
            is Result.Success -> {
                // Setting uuid here gives a newly created record the device's uuid before it is
                // stored.
                deviceSettingsInfo?.apply {
                    uuid = deviceItem.uuid
                    signalLevel = result.data.signalLevel
                    saveDeviceSettings(this)
                }
                // A missing image path becomes an empty string, so the state never holds null.
                SignalDetectionUiState.Succeed(result.data.getSignalStrength(), deviceItem.image_path ?: "")
            }
        }
        // Keep the detection state shown for at least DETECTION_MIN_DURATION ms
        val duration = (System.currentTimeMillis() - startTime)
        // The time is measured from before the cache read, so the slow-storage time also counts
        // toward the minimum.
        if (duration < DETECTION_MIN_DURATION) {
            delay(DETECTION_MIN_DURATION - duration)
        }
        setState(newState)
    }

    internal fun queryDeviceItem(uuid: String): Observable<DeviceItem> {
        // Failed or empty responses are dropped, so the stream can complete without emitting
        // anything.
        return DeviceQuery.querySingleFull(uuid)
            .filter { isSuccessResponse(it) }
            .map { extractDeviceItem(it) }
    }

    private fun loadDeviceSettings() {
        // findFirst yields null when no record matches this uuid.
        ObjectBoxHelper.getDeviceSettingsInfo()?.let { box ->
            deviceSettingsInfo = box.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build().findFirst()
        }
        // A fresh record is used when there is no cached match or the box is unavailable.
        if (null == deviceSettingsInfo) {
            deviceSettingsInfo = DeviceSettingsInfo()
        }
    }
    private suspend fun queryDeviceInfo() {
        // When a p2p id exists, video starts at once with the current item, before the fresher
        // data arrives.
        deviceItem.p2p_id?.let {
            setState(SignalDetectionUiState.StartLoadVideo(deviceItem))
        }

        // This resumes with the first response that passes the success filter. If the stream
        // ends without one or fails, it resumes with null, so the state is not updated.
        val newItem = suspendCancellableCoroutine<DeviceItem?> { cont ->
            val disposable = queryDeviceItem(deviceItem.uuid) // RxJava2 observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (cont.isActive) cont.resume(response)
                    },
                    { error ->
                        TGLog.d(logTag, "queryDeviceInfo error: " + error)
                        // The error is logged and the query ends with null, so the current item
                        // stays in use.
                        if (cont.isActive) cont.resume(null)
                    },
                    {
                        if (cont.isActive) cont.resume(null)
                    }
                )

            // 协程取消时释放订阅
            cont.invokeOnCancellation { disposable.dispose() }
        }
        // Later refreshes use the replaced item's uuid and image path.
        newItem?.let {
            deviceItem = it
            setState(SignalDetectionUiState.StartLoadVideo(it))
        }
    }
    override fun onViewIntent(viewIntent: SignalDetectionViewIntent) {
        when(viewIntent) {
            SignalDetectionViewIntent.CompletedClick -> {
                sendUiEffect(SignalDetectionUiEffect.Completed)
            }
            SignalDetectionViewIntent.PauseLoadVideo -> {
                setState(SignalDetectionUiState.PauseLoadVideo)
            }
            SignalDetectionViewIntent.ResumeLoadVideo -> {
                setState(SignalDetectionUiState.ResumeLoadVideo)
            }
            SignalDetectionViewIntent.RefreshClick -> {
                viewModelScope.launch {
                    startDetection()
                    // Detection leaves Loading and then the result in the state, so video resume
                    // is requested again afterwards.
                    setState(SignalDetectionUiState.ResumeLoadVideo)
                }
            }
        }
    }
}

/**
 * A response counts only when it reports success and has content.
 */
private fun isSuccessResponse(resp: RxResponse<*>): Boolean = resp.isSuccess && resp.content != null
private fun extractDeviceItem(it: RxResponse<*>): DeviceItem = it.content as DeviceItem
