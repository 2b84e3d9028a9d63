/*
 * Coordinates a video call screen. It creates child view models for media, decoration, counting,
 * responses and call controls, binds them in onBind, and turns their events into UI signals.
 * Observers registered in onBind map each outcome to a tip string resource on displayTips, and
 * usually to a delayed or immediate finish request. The main-thread handler serves the cover-load
 * timer, and the answer and video-render events clear it. onUnbind runs its body once, guarded by
 * unbound, and after it onPause no longer posts the background notification.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.brirolin.feature.media.source.api.MediaSource
import com.tg.app.camera.Camera
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem

/**
 * 视频通话的总控制
 * 控制:
 *  1. response列表
 *  2. call列表
 *  3. count up
 */
class VideoChatComposeViewModel(
    private val device: DeviceItem,
    private val requestMoment: Long,
    private val skipMediaConnect: Boolean
) : LifecycleViewModel() {

    companion object {
        const val TAG = "_VideoChat_ComposeViewModel_"

        /**
         * Milliseconds between startCoverLoadTimer and the loadVideoCover signal; any
         * mainHandler.clear() before then cancels the load.
         */
        private const val COVER_LOAD_DELAY_MS = 100L
    }

    /**
     * Set once in onUnbind; it turns later onUnbind calls into no-ops and keeps onPause from
     * showing the background notification.
     */
    private var unbound = false

    // 是否弹出过网络不好的提示
    private var networkBadTipShown = false

    private val mainHandler: Handler = mainHandler()

    /**
     * Created first because the decoration and response models take it as a constructor argument.
     */
    val mediaSourceViewModel = VideoChatMediaSourceViewModel(device)

    val decorationViewModel = VideoChatDecorationViewModel(device, mediaSourceViewModel)

    // 计时
    val countingViewModel = VideoChatCountingViewModel(device, requestMoment)

    // 监听响应
    val responseViewModel = VideoChatResponseViewModel(device, requestMoment, mediaSourceViewModel, countingViewModel)

    // 监听控制操作
    val callViewModel = VideoChartCallViewModel(device, this)

    private val displayTipsMutable = MutableLiveData<Int>()
    /**
     * Carries one string resource id per tip, posted through showTips.
     */
    val displayTips = displayTipsMutable

    private val finishActivityMutable = MutableLiveData<Boolean>()
    val finishActivity: LiveData<Boolean>
        get() = finishActivityMutable

    /**
     * Used by most ending paths, including door-lock unlock success, which shows no tip;
     * finishActivity is posted only when onVideoChatHangup delivers true.
     */
    private val finishActivityWithDelayMutable = MutableLiveData<Boolean>()
    val finishActivityWithDelay: LiveData<Boolean>
        get() = finishActivityWithDelayMutable

    private val backgroundNotificationMutable = MutableLiveData<Boolean>()
    val displayBackgroundNotification: LiveData<Boolean> = backgroundNotificationMutable

    private val loadVideoCoverMutable = MutableLiveData<Boolean>()
    val loadVideoCover: LiveData<Boolean> = loadVideoCoverMutable

    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
        TGLog.i(TAG, "[onBind] device = ${device.generateString()}")
        TGLog.i(TAG, "[onBind] requestMoment = $requestMoment")

        // All children are bound to this model's lifecycle before their LiveData is observed
        // below.
        bindViewModel(mediaSourceViewModel)
        bindViewModel(decorationViewModel)
        bindViewModel(responseViewModel)
        bindViewModel(countingViewModel)
        bindViewModel(callViewModel)

        // 视频通话已被其他人接听
        responseViewModel.onAnsweredByOthers.observe(this@VideoChatComposeViewModel) {
            showTips(R.string.video_chat_answered_by_others)
            finishActivityWithDelayMutable.postValue(true)
        }

        responseViewModel.onRingingTimeout.observe(this@VideoChatComposeViewModel) {
            showTips(R.string.lock_bell_is_not_answered)
            finishActivityWithDelayMutable.postValue(true)
        }

        responseViewModel.onPictureDoorLockUnlockSuccess.observe(this@VideoChatComposeViewModel) {
            finishActivityWithDelayMutable.postValue(true)
        }

        // 通话时长阈值到达
        countingViewModel.onReachMaxChatDuration.observe(this@VideoChatComposeViewModel) {
            handleDeviceSleep()
        }

        // 视频通话被对方接听
        responseViewModel.onVideoChatAnswered.observe(this@VideoChatComposeViewModel) {

            // 正常启动成功啦
            // 停止之前的逻辑
            mainHandler.clear()

            // 未跳过媒体连接时，连接设备并开始计时
            if (!skipMediaConnect) {
                // When skipMediaConnect is true, the answer only clears the handler; no connection
                // or counting is started here.
                mediaSourceViewModel.connect()
                countingViewModel.startCounting()
            }
        }

        responseViewModel.onVideoChatHangup.observe(this@VideoChatComposeViewModel) {
            // A true hangup value finishes at once, a false one goes through the delayed finish.
            if (it) {
                requestFinishActivity()
            } else {
                finishActivityWithDelayMutable.postValue(true)
            }
        }

        mediaSourceViewModel.onVideoRendered.observe(this@VideoChatComposeViewModel) {
            // 停止之前的逻辑
            mainHandler.clear()
        }

        mediaSourceViewModel.onDeviceConnected.observe(this@VideoChatComposeViewModel) {
            countingViewModel.updateCountingByDelayed()
        }

        mediaSourceViewModel.onDeviceConnecting.observe(this@VideoChatComposeViewModel) {
            // A connecting event only produces a tip if showNetworkBroken's checks pass, so
            // connecting before the answer shows nothing.
            showNetworkBroken()
        }

        mediaSourceViewModel.onConnectionTimeout.observe(this@VideoChatComposeViewModel) {
            handleConnectionTimeout()
        }

        mediaSourceViewModel.onDeviceRequireSleep.observe(this@VideoChatComposeViewModel) {
            handleDeviceSleep()
        }

        mediaSourceViewModel.onDeviceCanceledCall.observe(this@VideoChatComposeViewModel) {
            // 取消通话
            handleDeviceCanceledCall()
        }
    }

    private fun handleDeviceSleep() {
        TGLog.i(TAG, "[handleDeviceSleep]")
        // Records the call end time for this device's uuid before showing the tip and finishing,
        // as handleDeviceCanceledCall also does.
        VideoChatRequestDistribution.updateDeviceCallEndTimePoint(device.uuid)
        showTips(R.string.voice_call_finish)
        finishActivityWithDelayMutable.postValue(true)
    }

    private fun handleConnectionReachMax() {
        TGLog.i(TAG, "[handleConnectionReachMax] reach max connections.")
        showTips(R.string.call_been_answer_by_other)
        finishActivityWithDelayMutable.postValue(true)
    }

    private fun showTips(@StringRes msg: Int) {
        runCatching {
            // Logs the resource id in hex; runCatching keeps any logging failure from stopping the
            // post below.
            TGLog.i(TAG, "[showTips] 0x${msg.toString(16)}")
        }
        displayTipsMutable.postValue(msg)
    }

    private fun handleDeviceCanceledCall() {
        TGLog.i(TAG, "[deviceCanceledCall]")
        VideoChatRequestDistribution.updateDeviceCallEndTimePoint(device.uuid)
        showTips(R.string.lock_bell_is_not_answered)
        finishActivityWithDelayMutable.postValue(true)
    }

    private fun showNetworkBroken() {
        TGLog.i(TAG,
            "[showNetworkBroken] isConnectedSuccess = ${mediaSourceViewModel.isConnectedSuccess}, deviceRequestDisconnect = ${mediaSourceViewModel.deviceRequestDisconnect}, talkDurationInSeconds = ${countingViewModel.talkDurationInSeconds}")
        // All five conditions must hold. For example, a reconnect at 30 s of talk after answering
        // shows the tip once; a later reconnect at 60 s shows nothing, because the flag is never
        // reset. A disconnect requested by the device, or talk time still at 0, also shows
        // nothing.
        if (mediaSourceViewModel.connectedBefore && responseViewModel.answered && countingViewModel.talkDurationInSeconds > 0 && !mediaSourceViewModel.deviceRequestDisconnect && !networkBadTipShown) {
            // 通话中重新连接时，只提示一次网络不好
            showTips(R.string.device_call_current_network_bad)
            networkBadTipShown = true
        }
    }

    protected fun handleConnectionTimeout() {
        TGLog.i(TAG, "[handleConnectionTimeout] ")
        showTips(R.string.network_error_call_over)
        finishActivityWithDelayMutable.postValue(true)
    }

    override fun onResume() {
        TGLog.i(TAG, "[onResume] $this")
        // Returning to the foreground always hides the background notification.
        backgroundNotificationMutable.postValue(false)
    }

    override fun onUnbind() {
        if (unbound) {
            return
        }

        TGLog.i(TAG, "[onUnbind] $this")

        // Cancels a pending cover load, and the notification is hidden as on resume.
        mainHandler.clear()
        backgroundNotificationMutable.postValue(false)

        unbound = true
    }

    fun startCoverLoadTimer() {
        // Clearing first restarts the window instead of stacking loads. Calls at 0 ms and 50 ms
        // yield a single load at 150 ms.
        mainHandler.clear()
        mainHandler.postDelayed({ requestLoadVideoCover() }, COVER_LOAD_DELAY_MS)
    }

    override fun onPause() {
        TGLog.i(TAG, "[onPause] $this")
        if (unbound) {
        } else if (responseViewModel.answered) {
            TGLog.i(TAG, "[life-cycle][onInvisible] showNotification")
            backgroundNotificationMutable.postValue(true)
        }
    }

    private fun requestFinishActivity() = finishActivityMutable.postValue(true)

    private fun requestLoadVideoCover() = loadVideoCoverMutable.postValue(true)

    /**
     * Delegates to mediaSourceViewModel, as mediaSource() does.
     */
    fun camera(): Camera = mediaSourceViewModel.camera()

    fun mediaSource(): MediaSource = mediaSourceViewModel.mediaSource()

    fun finishCoverLoadTimer() {
        // Cancels a pending cover load using the same clear that the answer and render events use.
        mainHandler.clear()
    }
}
