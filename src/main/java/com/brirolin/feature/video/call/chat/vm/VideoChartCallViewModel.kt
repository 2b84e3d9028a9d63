/*
 * Holds the state of a device video and voice call screen and moves it through connection, feature
 * discovery and user clicks. Connection updates arrive through deviceConnectStatus. The device
 * feature arrives as a command observed on the shared media source view model. initStateIfReady
 * runs a one-time setup only when both are present: it loads definitions, the video flag, the call
 * state and the default definition. After setup, click handlers toggle video, voice, camera facing
 * and definition by copying immutable state objects into LiveData, and most of them do nothing
 * while the connection status is not SUCCESS.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.welveto.custom.base.DeviceFeatureSettings
import com.blankj.utilcode.util.StringUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.Status
import com.brirolin.feature.video.call.CallAbilityFactory
import com.brirolin.feature.video.call.DeviceAbility
import com.brirolin.feature.video.call.chat.ui.dialog.Definition
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.brirolin.module.device.feature.DeviceFeature
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

/**
 * onBind must run before feature commands arrive, or the observer that fills feature is never
 * registered. The device item is changed in place when the feature supplies sdFullTag and
 * hdFullTag.
 */
class VideoChartCallViewModel(
    private val device: DeviceItem,
    private val composeViewModel: VideoChatComposeViewModel,
) : LifecycleViewModel() {
    /**
     * The box is fetched once, on first use, and may be null; settingsLazy and saveQuality both
     * allow for that.
     */
    private val settingsBoxLazy = lazy {
        ObjectBoxHelper.getDeviceSettingsInfo()
    }
    /**
     * Takes the first settings record whose uuid equals the device's, or a new DeviceSettingsInfo
     * when the box is null or nothing matches. The same instance is kept, so saveQuality writes
     * back the object it read.
     */
    private val settingsLazy = lazy {
        settingsBoxLazy.value?.query()?.equal(DeviceSettingsInfo_.uuid, device.uuid)?.build()?.findFirst()
            ?: DeviceSettingsInfo()
    }

    private val callStateData = MutableLiveData(CallState())
    val callState = callStateData as LiveData<CallState>

    /**
     * Starts with the dialog hidden, no selection (-1) and an empty list; loadDefinitions fills
     * the list later, and channel comes from readSwitchCameraParam.
     */
    private val definitionStateData = MutableLiveData(
        DefinitionState(
            showDialog = false,
            channel = readSwitchCameraParam(),
            selectPosition = -1,
            definitions = arrayListOf(),
        )
    )
    val definitionState = definitionStateData

    private val ptzDialogStateData = MutableLiveData(false)
    val ptzDialogState = ptzDialogStateData

    private val videoEnabledData = MutableLiveData(false)
    /**
     * Holds whether the device ability allows video playback, as set by updateHasFeature.
     */
    val ptzState = videoEnabledData

    private val featureReadyData = MutableLiveData(false)
    val hasFeature = featureReadyData

    private val toastData = MutableLiveData<String>()
    val toast = toastData as LiveData<String>

    var feature: DeviceFeature? = null
    private var status = Status.NONE
    /**
     * Keeps initStateIfReady from running its setup more than once per bind.
     */
    private var initialized = false

    override fun onBind() {
        // Cleared here so that a new bind runs setup again the next time status and feature are
        // both ready.
        initialized = false
        observeDeviceCommands()
    }

    /**
     * Re-reads the channel and reselects definition code 1 from the current list; with definitions
     * [1, 5] the selection becomes 0, and with an empty list it becomes -1.
     */
    fun switchDeviceCamera() {
        definitionStateData.value = definitionStateData.value?.copy(
            channel = readSwitchCameraParam(),
        )
        selectDefaultDefinition()
    }

    fun voiceCaptorStatus(ret: Ret) {
        if (!ret.success) {
            toastData.value = ret.message
        }
    }

    fun voiceCaptorPermissionDenied() {
        toastData.value = StringUtils.getString(R.string.audio_permission_deny)
    }

    fun videoCaptorError(type: Int, message: String) {
        // postValue lets this be called off the main thread; the type argument is ignored.
        toastData.postValue(message)
    }

    fun videoCaptorPermissionDenied() {
        toastData.value = StringUtils.getString(R.string.audio_permission_deny)
    }

    /**
     * Stores the latest status for checkConnected. Only SUCCESS attempts setup; any other status
     * just makes later clicks fail the check.
     */
    fun deviceConnectStatus(status: ConnectStatus) {
        TGLog.e(TAG, "连接状态 ${status.status}")
        this.status = status.status
        if (status.status == Status.SUCCESS) {
            initStateIfReady()
        }
    }

    fun ptzClick() {
        ptzDialogStateData.value = true
    }

    fun ptzCloseClick() {
        ptzDialogStateData.value = false
    }

    fun videoCallClick() {
        if (!checkConnected()) return
        // Toggles according to the current state; a null state counts as not started, so the click
        // starts the stream.
        if (callStateData.value.isVideoStaredNullFalse()) stopVideo() else startVideo()
    }

    fun voiceCallClick() {
        if (!checkConnected()) return
        if (callStateData.value.isVoiceStaredNullFalse()) stopVoice() else startVoice()
    }

    fun definitionClick() {
        definitionStateData.value = definitionStateData.value?.copy(
            showDialog = true
        )
    }

    fun definitionDialogDismiss() {
        definitionStateData.value = definitionStateData.value?.copy(
            showDialog = false
        )
    }

    /**
     * code is an index into definitions. Re-selecting the current index, or an index out of range,
     * changes nothing; for example, with two entries, code 2 makes getOrNull return null and the
     * method returns.
     */
    fun setDefinitionSelectClick(code: Int) {
        if (!checkConnected()) return
        definitionStateData.value?.let {
            if (code != it.selectPosition) {
                it.definitions?.getOrNull(code) ?: return
                definitionStateData.value = definitionStateData.value?.copy(
                    selectPosition = code
                )
            }
        }
    }

    fun videoCaptorInitialPrepared(size: Pair<Int, Int>) {

    }

    /**
     * Works only while video is started; front becomes back, and any other id becomes front.
     */
    fun cameraClick() {
        if (!checkConnected()) return
        callStateData.value?.let {
            if (!it.isVideoStarted()) return
            callStateData.value = it.copy(
                cameraId = if (it.cameraId == CameraId.FACING_FRONT) {
                    CameraId.FACING_BACK
                } else {
                    CameraId.FACING_FRONT
                },
            )
        }
    }

    /**
     * Each start and stop checks the connection without a toast, then the device ability, then
     * returns early if the stream is already in the target state, so repeated calls have no
     * effect.
     */
    private fun startVideo() {
        if (!checkConnected(false)) return
        if (!getDeviceAbility().videoPlayEnable) return
        if (callStateData.value.isVideoStaredNullFalse()) return
        callStateData.value = callStateData.value?.copy(
            videoState = DeviceCallState.Started,
        )
    }

    private fun startVoice() {
        if (!checkConnected(false)) return
        if (!getDeviceAbility().voicePlayEnable) return
        if (callStateData.value.isVoiceStaredNullFalse()) return
        callStateData.value = callStateData.value?.copy(
            voiceState = DeviceCallState.Started,
        )
    }

    private fun stopVideo() {
        if (!checkConnected(false)) return
        if (!getDeviceAbility().videoPlayEnable) return
        if (!callStateData.value.isVideoStaredNullFalse()) return
        callStateData.value = callStateData.value?.copy(
            videoState = DeviceCallState.Stopped,
        )
    }

    private fun stopVoice() {
        if (!checkConnected(false)) return
        if (!getDeviceAbility().voicePlayEnable) return
        if (!callStateData.value.isVoiceStaredNullFalse()) return
        callStateData.value = callStateData.value?.copy(
            voiceState = DeviceCallState.Stopped,
        )
    }

    /**
     * Connected means exactly Status.SUCCESS; the offline toast is shown unless toast is false.
     */
    private fun checkConnected(toast: Boolean = true): Boolean {
        val connected = status == Status.SUCCESS
        if (toast && !connected) {
            toastData.value = getResStr(R.string.live_offline)
        }
        return connected
    }

    private fun observeDeviceCommands() {
        // The observer is bound to this view model's lifecycle, and every matching command
        // replaces feature.
        composeViewModel.mediaSourceViewModel.onReceiveDeviceCommand.observe(this) {
            // device feature response
            if (it.first == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
                // fastjson parses the command's string payload into the response class, and
                // DeviceFeature builds the feature from that response.
                val resp = JSON.parseObject<DeviceFeatureSettings.DeviceFeatureSettingsResp>(
                    it.second,
                    DeviceFeatureSettings.DeviceFeatureSettingsResp::class.java
                )
                feature = DeviceFeature.newDeviceFeature(resp)
                TGLog.i(TAG, "设备属性获取完成 $feature")
                TGBusiness.getAppModule().saveDeviceFeature(feature)
                if (feature != null) {
                    markFeatureReady()
                    // A tag is filled only while the device still holds 0, so a non-zero value
                    // already on the device is kept.
                    if (device.sdFullTag == 0) {
                        device.sdFullTag = feature?.sdFullTag ?: 0
                    }
                    if (device.hdFullTag == 0) {
                        device.hdFullTag = feature?.hdFullTag ?: 0
                    }
                }
                // Also runs when feature is null; in that case the featured check fails and no
                // setup happens.
                initStateIfReady()
            }
        }
    }

    private fun initStateIfReady() {
        val state = !initialized
        val connected = checkConnected(toast = false)
        val featured = feature != null
        TGLog.e(TAG, "初始化状态 $state，$connected,$featured")
        if (state && connected && featured) {
            // Definitions must load before selectDefaultDefinition, which searches the loaded
            // list.
            loadDefinitions()
            updateHasFeature()
            initCallState()
            selectDefaultDefinition()
            initialized = true
        }
    }

    private fun markFeatureReady() {
        featureReadyData.value = true
    }

    private fun initCallState() {
        // Without playEnable, the call state keeps its defaults. Otherwise each stream is Started
        // if supported and Nonsupport if not, and the codec and capture size come from the
        // feature.
        if (!getDeviceAbility().playEnable) return
        feature ?: return
        val state = callStateData.value?.copy(
            videoState = if (getDeviceAbility().videoPlayEnable) DeviceCallState.Started else DeviceCallState.Nonsupport,
            voiceState = if (getDeviceAbility().voicePlayEnable) DeviceCallState.Started else DeviceCallState.Nonsupport,
            cameraId = CameraId.FACING_FRONT,
            codecType = feature!!.codecType.toCodecType(),
            width = feature!!.captureWidth,
            height = feature!!.captureHeight,
        )
        TGLog.e(TAG, "初始化连接状态 ${callStateData.value}")
        callStateData.value = state
    }

    private fun updateHasFeature() {
        videoEnabledData.value = getDeviceAbility().videoPlayEnable
    }

    private fun loadDefinitions() {
        val map = composeViewModel.mediaSourceViewModel.videoTransportPersistent
        // Only when videoTransportPersistent is true does the list get codes 1 and 5; otherwise it
        // stays empty and the default selection becomes -1.
        if (map) {
            definitionStateData.value = definitionStateData.value?.copy(
                definitions = arrayListOf(
                    Definition(1, getResStr(R.string.full_high_definition)),
                    Definition(5, getResStr(R.string.high_definition)),
                )
            )
        }
    }

    private fun selectDefaultDefinition() {
        definitionIndex(1)?.let {
            definitionStateData.value = definitionStateData.value?.copy(
                selectPosition = it
            )
        }
    }

    /**
     * A quality of 1 or less maps to code 1, and anything higher maps to 5; for example, 3 gives
     * code 5, which is index 1 in [1, 5].
     */
    private fun definitionIndex(quality: Int): Int? {
        if (quality <= 1) {
            return indexOfDefinition(1)
        }
        return indexOfDefinition(5)
    }

    private fun indexOfDefinition(quality: Int): Int? {
        // indexOfFirst returns -1 when no entry matches; null comes back only when the state or
        // its list is null.
        return definitionStateData.value?.definitions?.indexOfFirst { it.code == quality }
    }

    /**
     * Channel 0 or below reads quality, and any higher channel reads quality2; for example,
     * channel 1 returns quality2.
     */
    private fun loadQuality(): Int {
        val state = definitionStateData.value ?: return settings().quality
        return if (state.channel <= 0) settings().quality else settings().quality2
    }

    /**
     * Uses the same channel split as loadQuality, then writes the cached settings object into the
     * box if the box exists.
     */
    private fun saveQuality(quality: Int) {
        if ((definitionStateData.value?.channel ?: 0) <= 0) {
            settings().quality = quality
        } else {
            settings().quality2 = quality
        }
        settingsBoxLazy.value?.put(settings())
    }

    private fun settings(): DeviceSettingsInfo {
        return settingsLazy.value
    }

    private fun readSwitchCameraParam(): Int {
        // A negative parameter is treated as channel 0.
        val value = TGBusiness.getAppModule().getSwitchCameraParam(device)
        return if (value >= 0) value.toInt() else 0
    }

    private fun getDeviceAbility(): DeviceAbility {
        // Without a feature, this returns a default DeviceAbility, which the click paths then test
        // for playback support.
        return feature?.let { CallAbilityFactory.create(device, it) } ?: DeviceAbility()
    }

    private fun String?.toCodecType(): CodecType {
        // Only the exact string "mjpg" gives MJPEG; null and every other value give AVC.
        return if (this == "mjpg") {
            CodecType.MJPEG
        } else {
            CodecType.AVC
        }
    }

    companion object {
        private const val TAG = "VideoChatCall"
    }
}
