/*
 * Binds the call screen's buttons and dialogs, and the phone's own camera and microphone capture,
 * to the call view model. Button clicks go to the view model, and the LiveData observers set up in
 * onComponentBind push state back into views, dialogs and the capture pipeline. When the media
 * source reports the device ready, a DeviceFacade connects. Its connect-status callback feeds the
 * view model and restarts any running capture after a reconnect. Each CallState passes through
 * setupCall, which rebuilds the MediaCaptor when the camera id changes, then starts capture after
 * a runtime permission grant or stops it. Unbinding disconnects the device, drops the status
 * observer and stops capture.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.PtzView
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CaptureObserver
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.ai.iot.core.media.capture.video.VideoFrame
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.device.talk.Transform
import com.brirolin.core.media.captor.MediaCaptor
import com.brirolin.core.media.render.AudioMode
import com.brirolin.feature.video.call.chat.startCaptureAudioIfNeed
import com.brirolin.feature.video.call.chat.startCaptureVideoIfNeed
import com.brirolin.feature.video.call.chat.stopCaptureAudioIfNeed
import com.brirolin.feature.video.call.chat.stopCaptureVideoIfNeed
import com.brirolin.feature.video.call.chat.ui.dialog.DefinitionBottomDialogFragment
import com.brirolin.feature.video.call.chat.ui.dialog.PtzBottomDialog
import com.brirolin.feature.video.call.chat.ui.dialog.SoundBottomDialog
import com.brirolin.feature.video.call.chat.vm.CallState
import com.brirolin.feature.video.call.chat.vm.DeviceCallState
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.brirolin.soundtouch.SoundTouchMgr
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraCMDHelper
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

/**
 * A callType of -1 hides the ringing layout, and tumbleMode swaps the ringing and answered layouts
 * for the tumble layout. extraMap is passed unchanged to openMessagePlay.
 */
class VideoChatControlUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val callType: Long,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
    private val tumbleMode: Boolean,
    private val extraMap: String
) : LifecycleUiComponent(activity) {
    /**
     * Taken lazily from the view model and used for PTZ commands and, through cameraCmdHelper, for
     * the stream definition command.
     */
    private val camera: Camera by lazy { vm.camera() }
    private val cameraCmdHelper: CameraCMDHelper by lazy { CameraCMDHelper(camera) }
    /**
     * Every status goes to the view model on the main thread (the session reports on its own), but only SUCCESS triggers recoverMediaCaptor. The
     * instance is kept in a field so disconnectDevice can unregister the same object.
     */
    private val connectStatusConsumer: Consumer<ConnectStatus> by lazy {
        Consumer { connectStatus ->
            activity.runOnUiThread {
                vm.callViewModel.deviceConnectStatus(connectStatus)
                if (connectStatus.status == Status.SUCCESS) {
                    recoverMediaCaptor()
                }
            }
        }
    }
    /**
     * The first access creates the facade and registers the status consumer, so the observer is in
     * place before connect() runs. checkDeviceConnect can also be that first access.
     */
    private val deviceFacade: DeviceFacade by lazy {
        DeviceFacade(device.uuid).apply {
            observeConnectStatus(connectStatusConsumer)
        }
    }

    /**
     * The dialog reports only the picked position. The view model's definitionState then drives
     * showing, dismissing and the stream command, and onDisappear lets the view model clear its
     * showing flag.
     */
    private val definitionDialog by lazy {
        DefinitionBottomDialogFragment { _, _, position ->
            vm.callViewModel.setDefinitionSelectClick(position)
        }.apply {
            onDisappear = {
                vm.callViewModel.definitionDialogDismiss()
            }
        }
    }
    /**
     * Every PTZ touch is checked against the connection first, which shows the offline toast when
     * the device is not connected. A stop is sent as command 0 through the same call that long
     * presses use.
     */
    private val ptzDialog by lazy {
        PtzBottomDialog().apply {
            this.onPtzControlTouchListener = object : PtzView.OnPtzControlTouchListener {
                override fun onLongCmd(cmd: Int) {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMD(cmd, switchCameraValue)
                }

                override fun onShortCmd(cmd: Int) {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMDShort(cmd, switchCameraValue)
                }

                override fun onStopCmd() {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMD(0, switchCameraValue)
                }
            }
            this.onDisappear = {
                vm.callViewModel.ptzCloseClick()
            }
        }
    }
    /**
     * The click lambda refers to soundDialog itself, which works because it only runs after the
     * lazy value exists. The choice is stored in isOriginalVoice, which myTransform reads for
     * every audio buffer, and the default of true means raw audio until male voice is picked.
     */
    private val soundDialog: SoundBottomDialog by lazy {
        SoundBottomDialog {
            when (it.id) {
                R.id.male_voice -> {
                    soundDialog.isOriginalVoice = false
                    soundDialog.dismiss()
                    binding.bottomRingingSelectSoundTv.setText(R.string.male_voice)
                }
                R.id.original_voice -> {
                    soundDialog.isOriginalVoice = true
                    soundDialog.dismiss()
                    binding.bottomRingingSelectSoundTv.setText(R.string.original_voice)
                }
                R.id.voice_cancel -> {
                    soundDialog.dismiss()
                }
            }
        }.apply {
            isOriginalVoice = true
        }
    }

    /**
     * These defaults reach only non-AVC video capture, because createVideoCaptureConfigure
     * overwrites them for AVC.
     */
    private val frameRate = 15
    private val bitrate = 512
    private val keyFrameIntervalSec = 50

    /**
     * Holds the last config used to start video, so recoverMediaCaptor can restart capture with
     * the same settings.
     */
    private var videoCaptureConfigure: VideoCaptureConfigure? = null
    /**
     * Stays false until the first recovery pass that runs with a captor present, and it gates
     * audio restarts in recoverMediaCaptor.
     */
    private var deviceConnected = false
    private var mediaCaptor: MediaCaptor? = null
    /**
     * Holds the camera id of the current captor. It starts null, so a CallState with a non-null id
     * creates a captor on the first setupCall.
     */
    private var cameraId: CameraId? = null
    /**
     * Set as the audio transform on every captor. With original voice the PCM is passed through
     * unchanged; otherwise it goes through SoundTouchMgr.transform with -5.0f before output.
     */
    private val myTransform: Transform = object : Transform() {
        override fun emit(pcmDataInput: ByteArray) {
            if (soundDialog.isOriginalVoice) {
                output(pcmDataInput)
            } else {
                val outputData = SoundTouchMgr.instance.transform(-5.0f, pcmDataInput)
                output(outputData)
            }
        }

    }

    /**
     * Every observer below uses this component as its lifecycle owner, so it only receives updates
     * while the component is bound.
     */
    override fun onComponentBind() {
        initControlVisibility()
        TGLog.i(TAG, "[onComponentBind] ")
        binding.bottomAnsweredLayoutHangup.setOnClickListener {
            vm.responseViewModel.hangup()
        }
        binding.bottomTumbleBtnCancel.setOnClickListener {
            vm.responseViewModel.hangup()
        }
        // Opens message playback for this device with code 11 and extraMap, then hangs up the
        // call.
        binding.bottomTumbleBtn.setOnClickListener {
            TGBusiness.getAppModule().openMessagePlay(activity, 11, device, extraMap)
            vm.responseViewModel.hangup()
        }
        binding.bottomRingingLayoutHangupBtn.setOnClickListener {
            vm.responseViewModel.hangup()
        }
        binding.bottomRingingLayoutAnswerBtn.setOnClickListener {
            vm.responseViewModel.queryBeforeAnswer()
        }
        binding.bottomRingingSelectSoundBtn.setOnClickListener {
            soundDialog.showTipDialog(activity)
        }
        // The voice picker button and its label are shown only for doorbell devices.
        if (DeviceItemHelper.isDoorBell(device)) {
            binding.bottomRingingSelectSoundBtn.visible()
            binding.bottomRingingSelectSoundTv.visible()
        } else {
            binding.bottomRingingSelectSoundBtn.gone()
            binding.bottomRingingSelectSoundTv.gone()
        }
        // Tumble mode replaces both the ringing and answered layouts. Passive doorbells and lock
        // bells also lose the message button, which leaves only cancel.
        if (tumbleMode) {
            binding.bottomRingingLayout.gone()
            binding.bottomAnsweredLayout.gone()
            binding.bottomTumbleLayout.visible()
            binding.tvTumbleDeviceName.text = device.name
            if (
                DeviceItemHelper.isPassiveDoorBellDevice(device) || DeviceItemHelper.isPassiveLockBell(device)
            ) {
                binding.bottomTumbleBtn.gone()
            }
        }
        // With callType -1 the ringing layout is hidden, so the answer and hang-up buttons never
        // appear.
        if (callType == -1L) {
            binding.bottomRingingLayout.gone()
        }
        // Once answered, the answered controls appear only outside tumble mode, and the cover
        // placeholder is removed in both cases.
        vm.responseViewModel.onVideoChatAnswered.observe(this) {
            binding.bottomRingingLayout.gone()
            if (!tumbleMode) {
                binding.bottomAnsweredLayout.visible()
            }
            binding.coverPlaceholder.gone()
        }
        binding.voiceCall.setOnClickListener {
            vm.callViewModel.voiceCallClick()
        }
        binding.videoCall.setOnClickListener {
            vm.callViewModel.videoCallClick()
        }
        binding.cameraState.setOnClickListener {
            vm.callViewModel.cameraClick()
        }
        vm.callViewModel.callState.observe(this) { setupCall(it) }
        binding.definitionState.setOnClickListener {
            vm.callViewModel.definitionClick()
        }
        // This local is captured by the observer closure, so it keeps its value across emissions
        // for as long as the observer lives.
        var lastSelectPosition = -1
        vm.callViewModel.definitionState.observe(this) {
            if (it.isDialogShowing) {
                definitionDialog.show(activity as AppCompatActivity)
                definitionDialog.definitionList = it.definitions
                definitionDialog.selectedPosition = it.selectPosition
            } else {
                definitionDialog.dismiss()
            }
            // For example, three definitions with selectPosition 1 and lastSelectPosition 0 update
            // the label, send the stream command and store 1. Replaying position 1 sends nothing,
            // while one definition or position -1 hides the button.
            if (it.selectPosition >= 0 && it.definitions.size > 1) {
                if (it.selectPosition != lastSelectPosition) {
                    binding.definitionState.visible()
                    binding.definition.text = it.selectDefinition.name
                    // lastSelectPosition is updated only after the command is sent. An emission
                    // while disconnected leaves it unchanged, so a later emission with the same
                    // position tries again.
                    if (checkDeviceConnect(false)) {
                        cameraCmdHelper.setStreamCtrlCMD(
                            it.channel,
                            it.selectDefinition.code
                        )
                        lastSelectPosition = it.selectPosition
                    }
                }
            } else {
                binding.definitionState.gone()
            }
        }
        binding.ptz.setOnClickListener {
            vm.callViewModel.ptzClick()
        }
        vm.callViewModel.ptzState.observe(this) {
            binding.ptz.isVisible = it
        }
        vm.callViewModel.ptzDialogState.observe(this) {
            if (it) {
                ptzDialog.show(activity as AppCompatActivity)
            } else {
                ptzDialog.dismiss()
            }
        }
        vm.callViewModel.toast.observe(this) {
            ToastUtils.showShort(it)
        }
        // Only true values connect, and false is ignored. The device is disconnected only in
        // onComponentUnbind.
        vm.mediaSourceViewModel.onDeviceConnected.observe(this) {
            if (it) {
                TGLog.e(TAG, "开始连接")
                deviceFacade.connect()
            }
        }
    }

    /**
     * Disconnects and unregisters the status observer first, so no SUCCESS callback can restart
     * capture while it is being stopped.
     */
    override fun onComponentUnbind() {
        super.onComponentUnbind()
        disconnectDevice()
        releaseMediaCaptor()
    }

    /**
     * The UI switches to Started even when mediaCaptor is null, because the update sits outside
     * the apply block.
     */
    private fun startAudioCapture() {
        mediaCaptor?.apply {
            startCaptureAudioIfNeed(this)
        }
        updateVoiceUi(DeviceCallState.Started)
        TGLog.e(TAG, "音频采集启动")
    }

    private fun stopAudioCapture() {
        mediaCaptor?.apply {
            stopCaptureAudioIfNeed(this)
        }
        updateVoiceUi(DeviceCallState.Stopped)
        TGLog.e(TAG, "音频采集停止")
    }

    /**
     * Nonsupport hides the voice button. Started and Stopped show it and swap the microphone icon
     * and label.
     */
    private fun updateVoiceUi(state: DeviceCallState) {
        when (state) {
            DeviceCallState.Nonsupport -> {
                binding.voiceCall.gone()
            }
            DeviceCallState.Started -> {
                binding.voiceCall.visible()
                binding.bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white)
                binding.bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_on)
            }
            DeviceCallState.Stopped -> {
                binding.voiceCall.visible()
                binding.bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_off_white)
                binding.bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_off)
            }
        }
    }

    /**
     * The icons are always shown, but their text labels appear only when the locale is Simplified
     * Chinese.
     */
    private fun initControlVisibility() {
        binding.switchCameraIv.visible()
        binding.bottomAnsweredLayoutMicrophoneIv.visible()
        binding.videoCallIcon.visible()
        binding.cameraIcon.visible()
        binding.ptzIcon.visible()
        binding.definition.visible()
        binding.switchCameraIv.visible()
        binding.answeredLayoutRightIv.visible()
        binding.screenshotIv.visible()
        if (LanguageUtils.isSimChinese(activity)) {
            binding.switchCameraTv.visible()
            binding.bottomAnsweredLayoutMicrophoneTv.visible()
            binding.videoCallText.visible()
            binding.cameraText.visible()
            binding.ptzText.visible()
            binding.definitionText.visible()
            binding.switchCameraTv.visible()
            binding.answeredLayoutRightTv.visible()
            binding.screenshotTv.visible()
        }
    }

    /**
     * Started brings the preview container to the front so it draws above its sibling views.
     * Stopped hides it while keeping the toggle button visible.
     */
    private fun updateVideoUi(state: CallState) {
        val vState = state.videoState
        when (vState) {
            DeviceCallState.Nonsupport -> {
                binding.videoCall.gone()
                binding.cameraState.gone()
                binding.cameraContainer.gone()
            }
            DeviceCallState.Started -> {
                binding.videoCall.visible()
                binding.cameraState.visible()
                binding.cameraContainer.visible()
                binding.cameraContainer.bringToFront()
                binding.videoCallIcon.setImageResource(R.drawable.ic_camera_stared)
                binding.videoCallText.setText(R.string.video_call_btn_on_state_title)
            }
            DeviceCallState.Stopped -> {
                binding.videoCall.visible()
                binding.cameraState.gone()
                binding.cameraContainer.gone()
                binding.videoCallIcon.setImageResource(R.drawable.ic_camera_closed)
                binding.videoCallText.setText(R.string.video_call_btn_off_state_title)
            }
        }
    }

    /**
     * The config is saved before starting so that recoverMediaCaptor can reuse it. The !! cannot
     * fail because the field is assigned on the line before.
     */
    private fun startVideoCapture(config: CallState) {
        videoCaptureConfigure = createVideoCaptureConfigure(config)
        mediaCaptor?.let { startCaptureVideoIfNeed(it, videoCaptureConfigure!!) }
        updateVideoUi(config)
        TGLog.e(TAG, "视频采集启动")
    }

    private fun stopVideoCapture(config: CallState) {
        mediaCaptor?.let { stopCaptureVideoIfNeed(it) }
        updateVideoUi(config)
        TGLog.e(TAG, "视频采集停止")
    }

    /**
     * Reading deviceFacade here may create it lazily. Automatic paths pass false so that no
     * offline toast appears.
     */
    private fun checkDeviceConnect(showTips: Boolean = true): Boolean {
        val connected = deviceFacade.connected()
        if (!connected && showTips) {
            ToastUtils.showShort(R.string.live_offline)
        }
        return connected
    }

    /**
     * Runs for each CallState and returns early when the device is not connected. For example,
     * cameraId null with a config id of front gives changed = true, so a captor is built with the
     * device's audio sample rate; a later state with the same id reuses that captor.
     */
    private fun setupCall(config: CallState) {
        if (!checkDeviceConnect(false)) {
            return
        }
        val changed = cameraId != config.cameraId
        val isMediaCaptorChange = changed
        TGLog.i(
            TAG,
            "[setupCall] state = $config " +
                "cameraIdChanged = $changed " +
                "isMediaCaptorChange = $isMediaCaptorChange"
        )
        if (isMediaCaptorChange) {
            releaseMediaCaptor()
            mediaCaptor = createMediaCaptor(config.codecType)
            mediaCaptor?.audioCaptor?.setSampleRate(
                TGBusiness.getAppModule().getAudioFmtSample(device.uuid)
            )
            cameraId = config.cameraId
        }
        // This covers a config whose cameraId equals the stored one while no captor exists, such
        // as both being null. The captor is then built without setting the sample rate.
        if (mediaCaptor == null) {
            mediaCaptor = createMediaCaptor(config.codecType)
        }
        // Starting video waits for the permission callback, so capture begins asynchronously after
        // setupCall returns.
        when (config.videoState) {
            DeviceCallState.Started -> {
                requestCameraPermission(config)
            }
            DeviceCallState.Stopped -> {
                stopVideoCapture(config)
            }
            else -> {
                updateVideoUi(config)
                TGLog.e(TAG, "视频采集不支持")
            }
        }
        when (config.voiceState) {
            DeviceCallState.Started -> {
                requestMicrophonePermission()
            }
            DeviceCallState.Stopped -> {
                stopAudioCapture()
            }
            else -> {
                updateVoiceUi(DeviceCallState.Nonsupport)
                TGLog.e(TAG, "音频采集不支持")
            }
        }
    }

    /**
     * Unregisters the same consumer instance that the lazy deviceFacade registered.
     */
    private fun disconnectDevice() {
        deviceFacade.disconnect()
        deviceFacade.unObserveConnectStatus(connectStatusConsumer)
    }

    /**
     * Video restarts whenever it is capturing and a saved config exists. On the first SUCCESS with
     * a captor, audio is left alone and the flag is set, so only later SUCCESS events restart
     * audio. Nothing happens, including the flag, while mediaCaptor is null.
     */
    private fun recoverMediaCaptor() {
        mediaCaptor?.let {
            if (it.videoCapturing) {
                videoCaptureConfigure?.let { config ->
                    TGLog.d(TAG, "[recoverMediaCaptorBecauseConnected] 2")
                    it.stopCaptureVideo()
                    it.startCaptureVideo(config)
                }
            }
            if (it.audioCapturing && deviceConnected) {
                TGLog.d(TAG, "[recoverMediaCaptorBecauseConnected] 1")
                it.stopCaptureAudio()
                it.startCaptureAudio()
            }
            deviceConnected = true
        }
    }

    /**
     * Stops both captures but keeps the captor instance and cameraId, so a later setupCall with
     * the same camera reuses it.
     */
    private fun releaseMediaCaptor() {
        TGLog.d(TAG, "[releaseMediaCaptor] ")
        mediaCaptor?.let { stopCaptureVideoIfNeed(it) }
        mediaCaptor?.let { stopCaptureAudioIfNeed(it) }
    }

    /**
     * Built from the state's camera id and capture size. A non-AVC codec gets 15 fps, bitrate 512
     * and a 50 s key frame interval, while AVC gets -1 for all three.
     */
    private fun createVideoCaptureConfigure(config: CallState): VideoCaptureConfigure {
        val configure = VideoCaptureConfigure(config.cameraId, config.captureWidth, config.captureHeight)
        configure.frameRate = frameRate
        configure.bitrate = bitrate
        configure.keyFrameIntervalSec = keyFrameIntervalSec
        if (config.codecType == CodecType.AVC) {
            configure.frameRate = -1
            configure.bitrate = -1
            configure.keyFrameIntervalSec = -1
        }
        return configure
    }

    /**
     * Each captor is bound to deviceFacade with the application context. Its preview fills
     * cameraContainer, front frames are mirrored, and the first frame size and errors go to the
     * view model.
     */
    private fun createMediaCaptor(codecType: CodecType): MediaCaptor {
        val mediaCaptor = MediaCaptor(deviceFacade, context.applicationContext, codecType)
        mediaCaptor.videoCaptor.setMirrorOnFront(true)
        mediaCaptor.videoCaptor.attachPreview(
            binding.cameraContainer,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        mediaCaptor.videoCaptor.setVideoCaptureListener(object : CaptureObserver {
            // Per-frame callbacks are not used, only the initial size and errors.
            override fun onPrepared(frame: VideoFrame) {
            }

            override fun onInitialFramePrepared(size: Pair<Int, Int>) {
                vm.callViewModel.videoCaptorInitialPrepared(size)
            }

            override fun onError(code: Int, message: String) {
                vm.callViewModel.videoCaptorError(code, message)
            }
        })
        // Audio uses communication mode, and each status change goes to the view model. Every
        // captor also gets the shared voice transform.
        mediaCaptor.audioCaptor.setMode(AudioMode.MODE_IN_COMMUNICATION)
        mediaCaptor.audioCaptor.observeStatus {
            vm.callViewModel.voiceCaptorStatus(it)
        }
        mediaCaptor.audioCaptor.setTransform(myTransform)
        return mediaCaptor
    }

    /**
     * Below API 23 permissions are granted at install time, so capture starts directly. A denial
     * is reported to the view model and no capture starts.
     */
    private fun requestMicrophonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            XXPermissions.with(activity)
                .permission(Permission.RECORD_AUDIO)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onGranted")
                        startAudioCapture()
                    }

                    override fun onDenied(permissions: MutableList<String>, quick: Boolean) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onDenied")
                        vm.callViewModel.voiceCaptorPermissionDenied()
                    }
                })
        } else {
            startAudioCapture()
        }
    }

    /**
     * Follows the same pattern as the microphone request, capturing config so the grant callback
     * can build the video configuration.
     */
    private fun requestCameraPermission(config: CallState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            XXPermissions.with(activity)
                .permission(Permission.CAMERA)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onGranted")
                        startVideoCapture(config)
                    }

                    override fun onDenied(permissions: MutableList<String>, quick: Boolean) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onDenied")
                        vm.callViewModel.videoCaptorPermissionDenied()
                    }
                })
        } else {
            startVideoCapture(config)
        }
    }

    companion object {
        const val TAG = "VideoChatCall"
    }

    /**
     * Read again for each PTZ command. A negative setting becomes 0, so -1 gives 0 and 3 gives 3.
     */
    private val switchCameraValue: Int
        get() {
            val switchValue = TGBusiness.getAppModule().getSwitchCameraParam(device)
            return if (switchValue < 0) 0 else switchValue.toInt()
        }
}
