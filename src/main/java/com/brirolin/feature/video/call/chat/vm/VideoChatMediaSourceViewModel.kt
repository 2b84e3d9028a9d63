/*
 * Wraps one device's camera media source for a video call and reports connection, call and
 * playback events to the UI through LiveData. Capability flags are set from the device's
 * attributes at construction. onBind then builds the CameraMediaSource, its time-limited
 * reconnection strategy, the connection listener and the call-state consumer. connect() must come
 * after onBind, because the listener ignores connection states until connectRequested is set. A
 * successful connection starts audio and video receiving once, while device sleep, cancel or
 * decline turn reconnection off. onUnbind detaches the listeners and runs only once per instance.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.core.util.Consumer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brirolin.base.toolkit.ui
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.camera.reconnection.LimitTimeReconnectionStrategy
import com.brirolin.module.camera.reconnection.ReconnectionStrategy
import com.brirolin.module.device.feature.DeviceInteraction
import com.brirolin.feature.media.play.render.MediaPlayRenderListener
import com.brirolin.feature.media.play.render.MediaPlayTimestampListener
import com.brirolin.feature.media.source.api.MediaSource
import com.brirolin.feature.media.source.api.MediaSourceDataListener
import com.brirolin.module.media.source.impl.CameraMediaSource
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraCMDHelper
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraListener

/** 视频聊天 mediaSource 封装
 */
class VideoChatMediaSourceViewModel(
    private val device: DeviceItem,
) : LifecycleViewModel() {
    /**
     * RECONNECT_TIMEOUT_MS is 20 * 1000 = 20000 ms and is handed to LimitTimeReconnectionStrategy
     * in initMediaSource.
     */
    private companion object {
        private const val TAG = "_VideoChat_MediaSourceViewModel_"
        private const val DEBUG = false

        // 挂断
        private const val CALL_STATE_CANCELED = 3

        // 拒绝
        private const val CALL_STATE_DECLINED = 4

        // 连接设备超时时间，app 使用该时间重试
        private const val RECONNECT_TIMEOUT_MS = 20 * 1000L
    }

    //mediaSource
    private lateinit var cameraMediaSource: CameraMediaSource

    //设备相机监听器
    private lateinit var onICameraListener: OnICameraListener

    // 设备主动要求断开连接，此时需要停止重试
    var deviceRequestDisconnect = false

    // 和设备连接过，用来判断是初始没连上还是断开了
    var connectedBefore = false

    //监听设备呼叫状态
    private lateinit var onDeviceUpdateCallState: Consumer<Int>

    //播放时间戳监听器，每次更新都通知视频正在播放
    val mediaPlayTimestampListener = MediaPlayTimestampListener {
        // Posts true on every timestamp tick; postValue may be called off the main thread, and
        // posts made before the main thread dispatches collapse into one observed value.
        mutableOnVideoPlayUpdated.postValue(true)
    }

    // 解码数据监听器
    val mediaSourceDataListener = object : MediaSourceDataListener {
        override fun onReceiveVideoFrames(avFrames: AVFrames?) {
            if (DEBUG) TGLog.d(TAG, "[onReceiveVideoFrames] data.size = ${avFrames?.data?.size}")
            avFrames?.run {
                // Posts the byte length of the frame data, not its pixel size, so a 4096-byte
                // frame posts 4096; null frames post nothing.
                mutableOnVideoSize.postValue(data.size)
            }
        }

        override fun onReceiveAudioFrames(avFrames: AVFrames?) {}
    }

    // 渲染监听器
    val mediaRenderListener = object : MediaPlayRenderListener {
        override fun onVideoFirstFrameRendered() {
            TGLog.i(TAG, "[onVideoFirstFrameRendered] ")
            // Set before posting so onCameraConnected can re-post the rendered state after a
            // reconnect; onPlayerViewClick also needs it before it accepts a window switch.
            videoRendered = true
            mutableOnVideoRendered.postValue(true)
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            usbOrientation: Boolean,
        ) {
            if (DEBUG) TGLog.d(
                TAG,
                "[onVideoSizeChanged] usbOrientation , width = $width , height = $height",
            )
        }

        override fun onVideoPlayStateChanged(playing: Boolean) {}
    }

    //对于只传输图片的设备做特殊处理
    var deviceSupportVideoTransport = true
    /**
     * Init leaves video transport true; audio, talkback and persistent video are cleared for
     * picture-only or audio-and-picture devices.
     */
    var deviceSupportAudioTransport = true
    var deviceSupportTalkback = true
    var videoTransportPersistent = true

    // 是否双目相机
    var deviceDualCamera = false

    init {
        // The two checks are independent: picture-only clears audio, talkback and persistence,
        // while audio-and-picture keeps audio but clears talkback and persistence.
        if (DeviceItemHelper.onlyPicture(device.attrs)) {
            TGLog.i(TAG, "[init] device supports only picture")
            deviceSupportAudioTransport = false
            deviceSupportTalkback = false
            videoTransportPersistent = false
        }
        if (DeviceItemHelper.onlyAudioAndPicture(device.attrs)) {
            TGLog.i(TAG, "[init] device supports only picture and audio")
            deviceSupportTalkback = false
            videoTransportPersistent = false
        }
        // The device counts as dual-camera when its category contains ipc-2ch or its MultiChannels
        // ability contains 2-composed.
        if (DeviceTypeHelper.isContains(device.attrs, "category", "ipc-2ch")
            || DeviceTypeHelper.isContains(device.abilities, "MultiChannels", "2-composed")
        ) {
            deviceDualCamera = true
        }
    }

    /**
     * Set whenever the mini view is started and cleared by onPause, so onPause stops the mini
     * view only after it was started.
     */
    private var miniShown = false

    // 是否已经连接成功
    var isConnectedSuccess = false

    // 是否已经请求连接
    private var connectRequested = false

    // viewModel 已经 unbind 了
    private var unbound = false

    // 是否已经开始接收
    private var mediaStarted = false

    // ------------------------------- ViewModel lifecycle -----------------------------------------------------------
    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
        TGLog.i(TAG, "[onBind] ———— device = ${device.generateString()}")
        TGLog.i(
            TAG,
            "[onBind] ———— deviceSupportVideoTransport = $deviceSupportVideoTransport",
        )
        TGLog.i(
            TAG,
            "[onBind] ———— deviceSupportAudioTransport = $deviceSupportAudioTransport",
        )
        TGLog.i(TAG, "[onBind] ———— deviceSupportTalkback = $deviceSupportTalkback")
        TGLog.i(
            TAG,
            "[onBind] ———— videoTransportPersistent = $videoTransportPersistent",
        )

        // Must run before connect, onResume, onPause or onUnbind, because they all dereference the
        // lateinit cameraMediaSource and would throw UninitializedPropertyAccessException
        // otherwise.
        initMediaSource()
    }

    override fun onUnbind() {
        // The unbound flag makes repeated unbinds no-ops and also makes the connection listener
        // drop any late callbacks.
        if (unbound) {
            if (DEBUG) TGLog.i(TAG, "[onUnbind] already unbind $this")
            return
        }
        TGLog.i(TAG, "[onUnbind] $this")
        // Reconnection is disabled first so that no retry starts while the listeners are being
        // removed.
        cameraMediaSource.cameraInteraction().reconnectionStrategy().setEnable(false)
        cameraMediaSource.cameraInteraction().removeOnICameraListeners(onICameraListener)
        cameraMediaSource.cameraInteraction().camera().onDeviceUpdateCallState = null
        unbound = true
    }

    protected override fun onResume() {
        TGLog.i(TAG, "[onResume] $this")
        // isConnectedSuccess is cleared by every connection state except 2 and 20, so the mini
        // view is restarted only after a connection that is still reported as live.
        if (deviceDualCamera && isConnectedSuccess) {
            if (cameraMediaSource.cameraInteraction().camera().isConnected) {
                TGLog.i(TAG, "[onResume] startShowMini")
                miniShown = true
                cameraMediaSource.cameraInteraction().camera().startShowMini()
            }
        }
    }

    override fun onPause() {
        TGLog.i(TAG, "[onPause] $this")
        if (deviceDualCamera && miniShown) {
            // 双摄小窗运行才需要停止
            if (cameraMediaSource.cameraInteraction().camera().isConnected) {
                TGLog.i(TAG, "[onResume] stopShowMini")
                miniShown = false
                cameraMediaSource.cameraInteraction().camera().stopShowMini()
            }
        }
    }

// ------------------------------- 双摄双画面播放 -----------------------------------------------------------

    // 双摄双画面播放索引
    private val mutableSelectedPlayerIndex = MutableLiveData<Int>(0)
    val selectedPlayerIndex: MutableLiveData<Int> = mutableSelectedPlayerIndex

    /**
     * Switching windows is accepted only on a dual-camera device after the first frame has
     * rendered. Because postValue is asynchronous, the comparison reads the last value already
     * applied, not one still pending.
     */
    fun onPlayerViewClick(index: Int) {
        // 双摄，已经渲染
        if (deviceDualCamera && videoRendered) {
            if (selectedPlayerIndex.value == index) {
                // 选择本来就选中的视频窗口，不需要做什么处理
                return
            }
            // 选择了另一个摄像头
            mutableSelectedPlayerIndex.postValue(index)
        }
    }


// ------------------------------- 连接管理 -----------------------------------------------------------

    //设备要求断开（休眠）
    private val mutableOnDeviceRequireSleep = MutableLiveData<Boolean>()
    val onDeviceRequireSleep: LiveData<Boolean> = mutableOnDeviceRequireSleep

    //连接设备超时，重试结束后回调
    private val mutableOnConnectionTimeout = MutableLiveData<Boolean>()
    val onConnectionTimeout: LiveData<Boolean> = mutableOnConnectionTimeout

    //第一帧渲染出来
    private val mutableOnVideoRendered = MutableLiveData<Boolean>()
    val onVideoRendered: LiveData<Boolean> = mutableOnVideoRendered

    var videoRendered = false

    //收到视频数据
    private val mutableOnVideoSize = MutableLiveData<Int>()
    val onVideoSize: LiveData<Int> = mutableOnVideoSize

    //视频播放时间戳更新
    private val mutableOnVideoPlayUpdated = MutableLiveData<Boolean>()
    val onVideoPlayUpdated: LiveData<Boolean> = mutableOnVideoPlayUpdated

    //设备连接成功
    private val mutableOnDeviceConnected = MutableLiveData<Boolean>()
    val onDeviceConnected: LiveData<Boolean> = mutableOnDeviceConnected

    //设备开始连接
    private val mutableOnDeviceConnecting = MutableLiveData<Boolean>()
    val onDeviceConnecting: LiveData<Boolean> = mutableOnDeviceConnecting

    private fun onCameraConnected() {
        TGLog.i(TAG, "[onCameraConnected]")
        mutableOnDeviceConnected.postValue(true)
        // A reconnect with videoRendered already true re-posts the rendered state, so the UI does
        // not wait for a new first frame.
        if (videoRendered || !videoTransportPersistent) {
            // 无持续视频传输的设备连接成功即视为已渲染
            mutableOnVideoRendered.postValue(true)
        }
        // startReceiving is guarded by mediaStarted, so a reconnection does not enable receiving a
        // second time, while the feature list is fetched on every successful connection.
        startReceiving()
        isConnectedSuccess = true
        connectedBefore = true
        // 拉取设备特性信息
        DeviceInteraction.create(camera()).getFeatureList()
    }

// ------------------------------- 音视频传输/说话 -----------------------------------------------------------

    private fun startReceiving() {
        // mediaStarted is never reset in this class, so receiving starts at most once per view
        // model.
        if (mediaStarted) {
            if (DEBUG) TGLog.i(TAG, "[startReceiving] already started $this")
            return
        }
        if (deviceSupportVideoTransport) {
            startVideoReceive()
        }
        if (deviceSupportAudioTransport) {
            cameraMediaSource.cameraLiveControl().enableAudioReceive()
        }
        mediaStarted = true
    }

    private fun startVideoReceive() {
        if (DEBUG) TGLog.i(TAG, "[startVideoReceive] ${this}")
        cameraMediaSource.cameraLiveControl().enableVideoReceive()
        // On a dual-camera device, video receive is followed by starting the mini view and sending
        // a stream control command to the same camera.
        if (deviceDualCamera) {
            // 双摄连接成功后启动小窗
            miniShown = true
            cameraMediaSource.cameraInteraction().camera().startShowMini()
            CameraCMDHelper(cameraMediaSource.cameraInteraction().camera()).setStreamCtrlCMD(
                1,
                1,
            )
        }
    }

// ------------------------------- Device -----------------------------------------------------------

    private fun onDeviceRequireDisconnect() {
        TGLog.i(TAG, "[onDeviceRequireDisconnect] ")
        // Both this handler and onDeviceCanceledCall set the flag and stop reconnection; they
        // differ only in which LiveData they post.
        deviceRequestDisconnect = true
        //关闭自动重连
        cameraMediaSource.cameraInteraction().reconnectionStrategy().setEnable(false)
        mutableOnDeviceRequireSleep.postValue(true)
    }

    // 设备取消呼叫
    private fun onDeviceCanceledCall() {
        TGLog.i(TAG, "[onDeviceCanceledCall] ")
        deviceRequestDisconnect = true
        //关闭自动重连
        cameraMediaSource.cameraInteraction().reconnectionStrategy().setEnable(false)
        mutableOnDeviceCanceledCall.postValue(true)
    }

    //设备取消呼叫消息处理
    private val mutableOnDeviceCanceledCall = MutableLiveData<Boolean>()
    val onDeviceCanceledCall: MutableLiveData<Boolean> = mutableOnDeviceCanceledCall

    //接收设备命令
    private val mutableOnReceiveDeviceCommand = MutableLiveData<Pair<Int, ByteArray>>()
    val onReceiveDeviceCommand: LiveData<Pair<Int, ByteArray>> = mutableOnReceiveDeviceCommand

// ------------------------------- MediaSource -----------------------------------------------------------

    private fun initMediaSource() {
        // Retries stay within the 20000 ms limit; each retry posts connecting, and once no more
        // retries remain the timeout event is posted.
        val reconnectionStrategy = LimitTimeReconnectionStrategy(RECONNECT_TIMEOUT_MS)
        reconnectionStrategy.setCallback(object : ReconnectionStrategy.Callback {
            override fun onNoMoreRetry() {
                TGLog.i(TAG, "[ReconnectionStrategy][onNoMoreRetry] ")
                mutableOnConnectionTimeout.postValue(true)
            }

            override fun onRetry() {
                TGLog.i(TAG, "[ReconnectionStrategy][onRetry] ")
                // 界面显示为正在连接
                mutableOnDeviceConnecting.postValue(true)
            }
        })
    TGLog.i(TAG, "[initMediaSource] reconnectionStrategy = $reconnectionStrategy")

    /**
     * 相机连接状态：
     * 2 表示连接成功
     * 20 表示设备要求断开
     * 其它状态视为未连接成功
     */
    onICameraListener = object : OnICameraListener {
        override fun receiveUpdateConnectStates(connectState: Int) {
            if (DEBUG) TGLog.i(
                TAG,
                "[receiveUpdateConnectStates] connectState = $connectState , mDeviceStatus = $mutableOnDeviceConnected",
            )
            // 已经 unbind 或者还没有请求连接时，不处理回调
            if (unbound || !connectRequested) {
                return
            }
            when (connectState) {
                Camera.CONNECTION_STATE_CONNECTED -> onCameraConnected()

                Camera.CONNECTION_STATE_REMOTE_CLOSE -> onDeviceRequireDisconnect()
                else -> {
                    // Only isConnectedSuccess is cleared here; connectedBefore stays true, which
                    // is how a dropped connection is told apart from one that never connected.
                    isConnectedSuccess = false
                }
            }
        }

        override fun receiveIOCtrlData(avIOCtrlMsgType: Int, data: ByteArray) {
            if (DEBUG) TGLog.d(TAG, "[receiveIOCtrlData] avIOCtrlMsgType = $avIOCtrlMsgType")
            // The message type and its raw payload are forwarded together as a Pair, and the array
            // is passed on as received; each one is set on the main thread, as posts arriving
            // together would collapse into the last one.
            ui { mutableOnReceiveDeviceCommand.value = Pair(avIOCtrlMsgType, data) }
        }
    }

    onDeviceUpdateCallState = Consumer {
        TGLog.i(TAG, "呼叫状态 $it")
        // Canceled and declined both lead to the same handler; any other call state is only
        // logged.
        when (it) {
            CALL_STATE_CANCELED -> onDeviceCanceledCall()

            CALL_STATE_DECLINED -> onDeviceCanceledCall()
        }
    }

    // The source is built from a basic copy of the device, and the listener and call-state
    // consumer attached here are the ones that onUnbind later removes and nulls.
    cameraMediaSource = CameraMediaSource(DeviceItem.createBasicDevice(device)).apply {
        setSourceMode(1)
        cameraLiveControl().setStreamQuality(1)
        cameraInteraction().setReconnectionStrategy(reconnectionStrategy)
        cameraInteraction().setTransportMedia(false)
        cameraInteraction().addOnICameraListeners(onICameraListener)
        cameraInteraction().camera().onDeviceUpdateCallState = onDeviceUpdateCallState
    }
}

fun connect() {
    TGLog.i(TAG, "[connect] ")
    // Set before calling connect() so that a state delivered during that call is not dropped by
    // the listener's guard.
    connectRequested = true
    if (DEBUG) TGLog.i(TAG, "[connect] before interaction().connect()")
    cameraMediaSource.cameraInteraction().connect()
    // The connecting state is posted after the connect request; the reconnection strategy posts it
    // again on each retry.
    mutableOnDeviceConnecting.postValue(true)
    if (DEBUG) TGLog.i(TAG, "[connect] after onDeviceConnecting")
}

/**
 * Returns the same CameraMediaSource built in onBind; calling it earlier throws because the
 * property is lateinit.
 */
fun mediaSource(): MediaSource = cameraMediaSource

/**
 * Used by onCameraConnected to build the DeviceInteraction that fetches the feature list.
 */
fun camera(): Camera = cameraMediaSource.cameraInteraction().camera()

}
