/*
 * Runs the answering side of an incoming device video call. With a positive request moment, onBind
 * starts the ringtone, arms a ring timeout and begins polling the device once a second to see
 * whether someone else has taken the call; without one, it answers at once. queryBeforeAnswer
 * swaps the poll for a single check that answers only if the call is still free. The flags
 * answered, answeredByOthers, ringingTimedOut and unbound are shared by these paths and gate
 * answer() and the poll callbacks. Results go out as LiveData events, and onUnbind stops the
 * ringtone, timeout and poll.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.feature.video.call.configure.DeviceCallStateReport
import com.brirolin.feature.video.call.configure.DeviceCallTimeConfigure
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.brirolin.module.media.play.ring.RingtoneManager
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoChatResponseViewModel(
    private val device: DeviceItem,
    private val requestMoment: Long,
    private val mediaSourceViewModel: VideoChatMediaSourceViewModel,
    private val countingViewModel: VideoChatCountingViewModel
) : LifecycleViewModel() {

    /**
     * Once true, answer() returns early and poll callbacks stop rescheduling.
     */
    internal var answeredByOthers = false
    /**
     * Holds only the subscription started last, by either startStatusQuery or queryBeforeAnswer,
     * so that is the only one cancelAnsweredStatusQuery can dispose.
     */
    private var answerStatusQuery: Disposable? = null

    private var ringtone: RingtoneManager? = null
    private var ringDuration: Long = 0
    var answered = false
    internal var unbound = false
    /**
     * Set when the ring duration elapses unanswered; after that, answer() does nothing.
     */
    private var ringingTimedOut = false

    /**
     * Makes sendAnswerToDevice one-shot, so repeated device-connected events send the answer
     * command at most once.
     */
    private var answerSent = false

    /**
     * Separate handlers let the status poll be cleared without cancelling the ring timeout, and
     * the other way round.
     */
    private val timeoutHandler = mainHandler()
    private val statusHandler = mainHandler()

    private val callTimeConfigure = DeviceCallTimeConfigure.create(device.abilities)

    internal val answeredByOthersData: MutableLiveData<Boolean> = MutableLiveData()
    val onAnsweredByOthers: LiveData<Boolean> = answeredByOthersData

    private val answeredData: MutableLiveData<Boolean> = MutableLiveData()
    val onVideoChatAnswered: LiveData<Boolean> = answeredData

    private val hangupData: MutableLiveData<Boolean> = MutableLiveData()
    val onVideoChatHangup: LiveData<Boolean> = hangupData

    private val ringingTimeoutData: MutableLiveData<Boolean> = MutableLiveData()
    val onRingingTimeout: LiveData<Boolean> = ringingTimeoutData

    private val unlockData: MutableLiveData<Boolean> = MutableLiveData()
    val onPictureDoorLockUnlockSuccess: LiveData<Boolean> = unlockData

    /**
     * Disposing alone would leave a delayed poll pending on statusHandler, so the handler is
     * cleared too.
     */
    private fun cancelAnsweredStatusQuery() {
        TGLog.i(TAG, "[cancelAnsweredStatusQuery] ")
        answerStatusQuery?.let { query ->
            if (!query.isDisposed) {
                TGLog.i(TAG, "[cancelAnsweredStatusQuery] dispose answered status query")
                query.dispose()
            }
        }
        statusHandler.clear()
    }

    /**
     * A request moment of zero or less means no ring request: onBind answers directly, and nothing
     * is sent to the device or the distribution.
     */
    private fun hasRequestMoment(): Boolean {
        return requestMoment > 0
    }

    private fun startRinging() {
        // The duration comes from the request moment, and the same value arms the timeout, so
        // ringing and the timeout share one length.
        ringDuration = callTimeConfigure.calculateRingDuration(requestMoment)
        timeoutHandler.apply {
            clear()
            postDelayed({ ringingTimeoutTask() }, ringDuration)
        }
        // If create yields null, no ring plays but the timeout still fires.
        ringtone = RingtoneManager.create(R.raw.doorbell)?.also {
            it.startPlay()
        }
        TGLog.i(TAG, "[ringing] play ring duration for ${ringDuration / MS_PER_SECOND} second")
    }

    private fun ringingTimeoutTask() {
        handleRingingTimeout()
    }

    /**
     * Returns early, in this order, if the call was taken elsewhere, ringing timed out or the
     * model is unbound.
     */
    private fun answer() {
        if (answeredByOthers) {
            return // busy
        }
        if (ringingTimedOut) {
            return // no answer
        }
        if (unbound) {
            return // match to viewmodel life cycle
        }
        DeviceCallStateReport.reportCallState(device.uuid, "answered")
        TGLog.i(TAG, "[answer] ...")
        ringtone?.stopPlay()
        timeoutHandler.clear()
        this.answered = true
        TGLog.i(TAG, "[answer] try to connect ...")
        if (hasRequestMoment()) {
            VideoChatRequestDistribution.updateAnswered(device.uuid, requestMoment)
        }
        // postValue allows this to run from the io-thread callback of queryBeforeAnswer.
        answeredData.postValue(true)
    }

    /**
     * Clearing first keeps at most one poll pending.
     */
    internal fun postStatusQuery() {
        statusHandler.clear()
        statusHandler.postDelayed({ startStatusQuery() }, 1_000)
    }

    /**
     * Called on every device-connected event; the answer IO control goes out only for calls with a
     * request moment.
     */
    private fun sendAnswerToDevice() {
        if (answerSent) return
        if (hasRequestMoment()) {
            mediaSourceViewModel.camera()
                .sendIOCtrl(
                    1104,
                    AVIOCTRLDEFs.Tcis_AnswerToCall.parseContent(1)
                )
            TGLog.i(TAG, "[sendAnswerToDevice] send CALL_STATE_ANSWERED to device")
        } else {
            TGLog.i(TAG, "[sendAnswerToDevice] no need to send CALL_STATE_ANSWERED to device")
        }
        // Set even when nothing was sent, so later connections skip this check.
        answerSent = true
    }

    private fun handleRingingTimeout() {
        // not answered in ring duration, finish this
        TGLog.i(TAG, "[onRingingTimeout] not answered in ${ringDuration / MS_PER_SECOND} seconds, finish.")
        ringingTimedOut = true
        ringtone?.stopPlay()
        ringingTimeoutData.postValue(true)
    }

    /**
     * A remote live time equal to INVALID_LIVE_TIME is read as the call being taken by someone
     * else. Subscribers run on an io thread.
     */
    private fun queryAnsweredByOthers(): Observable<Boolean> {
        return countingViewModel.queryRemoteDeviceLiveTime()
            .map { it == INVALID_LIVE_TIME }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    private fun startStatusQuery() {
        // Example: result false stores false and schedules another check one second later. Result
        // true posts the answered-elsewhere event and ends the loop. Results arriving after
        // unbind, answer or an earlier true are ignored.
        answerStatusQuery = queryAnsweredByOthers().subscribe({ others ->
            if (unbound || answered || answeredByOthers) return@subscribe
            answeredByOthers = others
            if (others) {
                answeredByOthersData.postValue(true)
            } else {
                postStatusQuery()
            }
        }, { error ->
            TGLog.i(TAG, "[startStatusQuery] query failed: $error")
            if (!unbound && !answered && !answeredByOthers) postStatusQuery()
        })
    }

    fun hangup() {
        TGLog.i(TAG, "[hangup] answered = $answered")
        // An unanswered hangup is reported as rejected.
        DeviceCallStateReport.reportCallState(
            device.uuid,
            if (answered) "hangup" else "rejected"
        )
        if (answered && hasRequestMoment()) {
            VideoChatRequestDistribution.updateHangupAfterAnswer(device.id, requestMoment)
        }
        hangupData.postValue(true)
    }

    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
        TGLog.i(TAG, "[onBind] requestMoment $requestMoment")
        // The owner is this view model, so the observer follows its lifecycle.
        mediaSourceViewModel.onDeviceConnected.observe(this) {
            sendAnswerToDevice()
        }
        if (hasRequestMoment()) {
            startRinging()
            postStatusQuery()
        } else {
            answer()
        }
    }

    override fun onUnbind() {
        TGLog.i(TAG, "[onUnbind] $this")
        // Repeated unbind calls do nothing.
        if (unbound) return
        cancelAnsweredStatusQuery()
        ringtone?.stopPlay()
        timeoutHandler.clear()
        unbound = true
    }

    fun queryBeforeAnswer() {
        TGLog.i(TAG, "[queryBeforeAnswer] ")
        // The running poll is cancelled first so its callback cannot act alongside this one-shot
        // check.
        cancelAnsweredStatusQuery()
        answerStatusQuery = queryAnsweredByOthers().subscribe({ others ->
            TGLog.i(TAG, "[queryBeforeAnswer] answered-by-others = $others")
            this.answeredByOthers = others
            if (!others) {
                // answer() still applies its timeout and unbound guards, so a late result after
                // either does nothing.
                answer()
            } else {
                answeredByOthersData.postValue(true)
            }
        }, { error ->
            TGLog.i(TAG, "[queryBeforeAnswer] query failed: $error")
            answer()
        })
    }

    fun pictureDoorLockUnlockSuccess() {
        unlockData.postValue(true)
    }

    companion object {
        @Deprecated(message = "for query live time")
        private const val INVALID_LIVE_TIME = -2L

        @Deprecated(message = "for log")
        private const val TAG = "_VideoChat_ResponseViewModel_"

        @Deprecated(message = "for play ring loops")
        private const val RING_LOOPS = 1

        @Deprecated("to second")
        private const val MS_PER_SECOND = 1_000L

        @Deprecated("retry max")
        private const val RETRY_LIMIT = 2
    }
}
