/*
 * Looks up one device by its uuid, retrying on a fixed timer until a result arrives or the attempt
 * limit is passed, and exposes the outcome through LiveData. query() starts a round. Each attempt
 * cancels the previous subscription and timer, subscribes on the io scheduler, and schedules the
 * next attempt on the main-thread handler. A published result removes that scheduled attempt,
 * which stops the retry chain.
 */
package com.brirolin.feature.video.call.query

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirolin.feature.device.query.DeviceQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoChatQueryViewModel(val uuid: String) : ViewModel() {

    private var queryDisposable: Disposable? = null

    /**
     * Counts attempts in the current round. query() resets it and each queryInternal call adds
     * one.
     */
    private var retryCount = 0
    /**
     * Set once the first device is posted, so later emissions are ignored.
     */
    private var resultPublished = false

    val device = MutableLiveData<DeviceItem?>()
    val reachMaxRetry = MutableLiveData<Boolean?>()
    val startRetry = MutableLiveData<Boolean?>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun queryInternal() {
        TGLog.i(TAG, "[queryInternal] ...")
        // Cancels the previous attempt's subscription and its pending timeout, so only one attempt
        // and one timer are ever live.
        clear()
        retryCount += 1
        // With MAX_RETRY 15, attempts 1 to 15 run two seconds apart, and the 16th call, about 30 s
        // after query(), only reports reachMaxRetry.
        if (retryCount > MAX_RETRY) {
            reachMaxRetry.postValue(true)
            return
        }
        queryDisposable = buildQueryObservable(uuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({item ->
                if (item != null && !resultPublished) {
                    // Removes the pending timeout, so no further attempt is scheduled after a
                    // result.
                    mainHandler.removeCallbacksAndMessages(null)
                    TGLog.i(TAG, "[queryInternal] publish result " + item.generateString())
                    device.postValue(item)
                    resultPublished = true
                }
            },{ex ->
                TGLog.i(TAG, "[queryInternal] error: $ex")
            })
        // No result within the timeout: start the next attempt
        mainHandler.postDelayed({
            TGLog.i(TAG, "[queryInternal] timeout, start next try ...")
            // Signals startRetry only on the first timeout, because afterwards its value is no
            // longer null.
            if (startRetry.value == null) {
                TGLog.i(TAG, "[queryInternal] post state")
                startRetry.postValue(true)
            }
            this.queryInternal()
        }, TIMEOUT_MS)
        TGLog.i(TAG, "[queryInternal] query send")
    }

    private fun buildQueryObservable(uuid: String): Observable<DeviceItem?> {
        // Unsuccessful results or results without content are dropped, so they never reach the
        // subscriber and the timeout drives the retry.
        return DeviceQuery.querySingleFull(uuid)
            .filter { qr -> qr.isSuccess && qr.content != null }
            .map { qr -> qr.content }
    }

    /**
     * Also removes every callback on the handler, so calling it stops the retry chain.
     */
    fun clear() {
        TGLog.i(TAG, "[clear] ")
        queryDisposable?.let {
            if (!it.isDisposed) {
                TGLog.i(TAG, "[clear] dispose pre-query")
                it.dispose()
            }
        }
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun query() {
        TGLog.i(TAG, "[query] ")
        // A fresh call restarts the attempt budget from zero.
        retryCount = 0
        resultPublished = false
        queryInternal()
    }

    companion object {
        private const val TAG = "_VideoChat_QueryViewModel_"
        private const val MAX_RETRY = 15
        private const val TIMEOUT_MS = 2000L
    }
}
