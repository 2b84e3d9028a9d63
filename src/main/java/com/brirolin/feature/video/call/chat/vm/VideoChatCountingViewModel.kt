/*
 * Tracks a video call's elapsed time and enforces its maximum length. startCounting starts a
 * one-second tick that publishes the elapsed time as mm:ss. It then works out how many
 * milliseconds remain, either from the device's configured limit minus the time since
 * startTimeSeconds, or from a moment returned by a remote query. scheduleMaxChatDuration posts the
 * end signal for that moment and, 11 seconds earlier, starts a once-per-second countdown. onUnbind
 * cancels all three main-thread handlers and the pending query.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.core.backend.service.request.Http
import com.brirolin.feature.video.call.configure.DeviceCallTimeConfigure
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * startTimeSeconds is compared against epoch seconds; zero or a negative value makes
 * calculateLeftVideoChatDuration use the remote query instead.
 */
class VideoChatCountingViewModel(
    private val device: DeviceItem,
    /*秒*/
    private val startTimeSeconds: Long,
) : LifecycleViewModel() {

    companion object {
        private const val TAG = "_VideoChat_CountingViewModel_"
        private const val UUID_KEY = "uuid"

        private const val ONE_SECOND_MS = 1000L
        private const val TWO_SECONDS_MS = 2000L
        private const val COUNT_DOWN_SECONDS = 10
        /*
             moment value that marks an unlimited duration
             */
        private const val NO_LIMIT_MOMENT: Long = -2

        /**
         * While the remote query reports the unlimited moment, the remaining duration is worked out
         * again after this delay, so the query repeats every two seconds.
         */
        private const val UPDATE_DELAY_MS = 2000L
    }

    /**
     * Talk-Duration in seconds
     */
    var talkDurationInSeconds: Int = 0

    /**
     * Observes count-down for alert to end talking
     */
    private var countDownSeconds: Int = COUNT_DOWN_SECONDS

    /**
     * Request status
     */
    private var answeredStatusQuery: Disposable? = null

    /**
     * Handles count-down to limit max talk-time
     */
    private val maxDurationHandler = mainHandler()

    /**
     * Handles refresh count-down
     */
    private val countDownHandler = mainHandler()

    /**
     * Handles measuring talk-time
     */
    private val tickHandler = mainHandler()

    private val mutableUpdateChatTimeCounting = MutableLiveData<String>()

    /**
     * 更新计时
     */
    val updateChatTimeCounting: LiveData<String>
        get() = mutableUpdateChatTimeCounting

    private val mutableUpdateSessionEndsCountdown = MutableLiveData<String>()

    /**
     * 通话即将结束，更新倒计时
     */
    val updateSessionEndsCountdown: LiveData<String>
        get() = mutableUpdateSessionEndsCountdown

    private val mutableOnReachMaxChatDuration = MutableLiveData<Boolean>()

    /**
     * 通话时间到达阈值，结束通话
     */
    val onReachMaxChatDuration: LiveData<Boolean>
        get() = mutableOnReachMaxChatDuration


    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
    }

    override fun onUnbind() {
        TGLog.i(TAG, "[onUnbind] $this")
        // The query must be disposed here because its subscriber would otherwise post new
        // callbacks to the handlers after they are cleared.
        cancelAnsweredStatusQuery()
        maxDurationHandler.clear()
        countDownHandler.clear()
        tickHandler.clear()
    }

    /**
     * 延迟后重新开始计时
     */
    fun updateCountingByDelayed() {
        TGLog.i(TAG, "[updateCountingByDelayed] upddate call-time")
        // The tick keeps running during the delay; only the remaining duration is worked out again.
        maxDurationHandler.clear()
        maxDurationHandler.postDelayed({
            calculateLeftVideoChatDuration()
        }, UPDATE_DELAY_MS)
    }

    /**
     * 开始计时并计算最大通话时长
     */
    fun startCounting() {
        scheduleChatTimeUpdate()
        calculateLeftVideoChatDuration()
    }

    private fun refreshCountDown() {
        // The pre-decrement shows the first value immediately. Starting from 10, the display reads
        // 00:09 at once and 00:00 nine seconds later. The next call decrements to -1, posts
        // nothing further and shows 00:00 again.
        if (--countDownSeconds >= 0) {
            countDownHandler.clear()
            countDownHandler.postDelayed({
                refreshCountDown()
            }, ONE_SECOND_MS)
        }
        if (countDownSeconds < 0) {
            /** < 0 时只显示 00:00 */
            countDownSeconds = 0
        }
        val countDownFormat = String.format("%02d:%02d", countDownSeconds / 60, countDownSeconds % 60)
        TGLog.i(TAG, "[refreshCountDown] $countDownFormat")
        mutableUpdateSessionEndsCountdown.postValue(countDownFormat)
    }

    private fun scheduleMaxChatDuration(realMaxTalkTime: Long) {
        // A non-positive remainder schedules neither the end signal nor the countdown.
        if (realMaxTalkTime <= 0) {
            TGLog.i(TAG, "[countDownToMaxVideoChatDuration] ignore because realMaxTalkTime <= 0")
            return
        }
        TGLog.i(TAG, "[countDownToMaxVideoChatDuration] $realMaxTalkTime ms")
        // Both the end signal and the delayed countdown start are posted to this handler, so
        // clearing it drops any earlier schedule for either.
        maxDurationHandler.clear()
        maxDurationHandler.postDelayed({
            TGLog.i(TAG, "[countDownToMaxVideoChatDuration] reach max-talk-time !")
            mutableOnReachMaxChatDuration.postValue(true)
        }, realMaxTalkTime)

        /** 显示了 10 秒倒计时，结束视频通话 */
        val countDownLeaveSeconds = COUNT_DOWN_SECONDS * ONE_SECOND_MS + ONE_SECOND_MS
        // The countdown starts 11000 ms before the end. For example, 60000 ms left gives a start
        // delay of 49000 ms: 00:09 at 49 s, 00:00 twice at 58 s and 59 s, and the end signal at 60
        // s.
        val countDownStart = realMaxTalkTime - countDownLeaveSeconds
        if (countDownStart > 0) {
            hideCountDown()
            maxDurationHandler.postDelayed({
                TGLog.i(TAG, "[countDownToMaxVideoChatDuration] in 10 s , will reach max-talk-time !")
                refreshCountDown()
            }, countDownStart)
            TGLog.i(TAG, "[countDownToMaxVideoChatDuration] show count-down in $countDownStart ms")
        } else {
            // Less than 11 s remains, so the countdown starts now from the whole seconds left
            // minus one. For example, 7500 ms gives 6, and refreshCountDown then shows 00:05.
            countDownSeconds = (realMaxTalkTime / ONE_SECOND_MS).toInt() - 1
            TGLog.i(TAG, "[countDownToMaxVideoChatDuration] show count-down now , countDown = $countDownSeconds")
            refreshCountDown()
        }
    }

    private fun scheduleChatTimeUpdate() {
        // Clearing first keeps at most one tick pending when scheduling is called again.
        tickHandler.clear()
        tickHandler.postDelayed({
            tickTalkDuration()
        }, ONE_SECOND_MS)
    }

    private fun cancelAnsweredStatusQuery() {
        TGLog.i(TAG, "[cancelAnsweredStatusQuery] ")
        val query = answeredStatusQuery
        if (query != null && !query.isDisposed) {
            TGLog.i(TAG, "[cancelAnsweredStatusQuery] dispose answered status query")
            query.dispose()
        }
    }

    private fun tickTalkDuration() {
        // Minutes are not wrapped into hours. For example, 75 shows 01:15 and 3600 shows 60:00.
        talkDurationInSeconds += 1
        val format = String.format("%02d:%02d", talkDurationInSeconds / 60, talkDurationInSeconds % 60)
        mutableUpdateChatTimeCounting.postValue(format)
        scheduleChatTimeUpdate()
    }

    private fun calculateLeftVideoChatDuration() {
        if (startTimeSeconds > 0) {
            TGLog.i(TAG, "[calculateLeftVideoChatDuration] use config from call-time")
            val maxTalkTimeMs = DeviceCallTimeConfigure.create(device.abilities).deviceConfigureMaxTalkTime() * 1000
            // Elapsed time is truncated to whole seconds. With a 300 s limit and 100 s elapsed,
            // 300000 - 100000 - 2000 leaves 198000 ms.
            val chatTimeMs = (System.currentTimeMillis() / 1000 - startTimeSeconds) * 1000
            val realMaxTalkTime = (maxTalkTimeMs - chatTimeMs) - TWO_SECONDS_MS
            scheduleMaxChatDuration(realMaxTalkTime)
        } else {
            TGLog.i(TAG, "[calculateLeftVideoChatDuration] use config from remote live-time")
            queryRemoteDeviceLiveTime()
                .filter {
                    // This drops past moments and the 0 fallback from the query, so in those cases
                    // no limit is scheduled.
                    it > System.currentTimeMillis() / 1000 || isUnlimitedDuration(it)
                }
                .subscribe({
                    if (isUnlimitedDuration(it)) {
                        updateCountingByDelayed()
                    } else {
                        /** 可用时刻 - 当前时间 */
                        val realMaxTalkTime = it * 1000 - System.currentTimeMillis()
                        scheduleMaxChatDuration(realMaxTalkTime)
                    }
                }, { error ->
                    TGLog.i(TAG, "[calculateLeftVideoChatDuration] query failed: $error")
                }).also {
                    // The subscription is kept so that onUnbind can dispose it.
                    answeredStatusQuery = it
                }
        }
    }

    /**
     * Posts the device uuid and reads the field named by that uuid from the JSON response as an
     * epoch-second moment. It emits 0 when the body is not an object or the key is absent. Work
     * and delivery both run on the io scheduler, which is why results reach the UI through
     * postValue.
     */
    fun queryRemoteDeviceLiveTime(): Observable<Long> {
        return Http.create().path("/app/v1/device/live-time")
            .param(UUID_KEY, device.uuid)
            .post()
            .map { response ->
                val data = response.asJsonObject()
                if (data != null) {
                    TGLog.i(TAG, "[queryRemoteDeviceLiveTime][onSuccess] data = $data")
                    if (data.has(device.uuid)) {
                        val availableMoment = data[device.uuid].asLong
                        TGLog.i(TAG, "[queryRemoteDeviceLiveTime][onSuccess] availableMoment = $availableMoment")
                        TGLog.i(TAG, "[queryRemoteDeviceLiveTime][onSuccess] currentMoment   = ${System.currentTimeMillis() / 1000}")
                        availableMoment
                    } else {
                        0L
                    }
                } else {
                    TGLog.i(TAG, "[queryRemoteDeviceLiveTime][onError] ${response.message}")
                    0L
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    private fun hideCountDown() {
        TGLog.i(TAG, "countChatDurationHide")
        // Resets the countdown to its full 10 seconds and publishes an empty string so the
        // countdown text is cleared.
        countDownSeconds = COUNT_DOWN_SECONDS
        countDownHandler.clear()
        mutableUpdateSessionEndsCountdown.postValue("")
    }

    private fun isUnlimitedDuration(duration: Long): Boolean {
        return duration == NO_LIMIT_MOMENT
    }
}
