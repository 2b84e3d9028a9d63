/*
 * Polls a connected camera for battery and signal status every ten seconds, and every second turns
 * counted frames and accumulated video bytes into a frame rate and a kbps figure, publishing each
 * through LiveData. onBind loads the user id and then observes the media source view model.
 * Connection events start both polling loops, command replies 1063 and 1065 are decoded into
 * battery or signal pairs, and play and size events feed the frame and byte counters. Each loop
 * re-arms itself only while the camera stays connected, and onUnbind stops both. Every report is
 * gated by a preference flag kept per device and per user.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldefen.helper.BatteryHelper
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.app.camera.CameraCommands
import com.tg.appcommon.android.Packet
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper

class VideoChatDecorationViewModel(
    private val device: DeviceItem,
    private val mediaSourceViewModel: VideoChatMediaSourceViewModel
) : LifecycleViewModel() {
    companion object {
        private const val TAG = "_VideoChat_DecorationViewModel_"

        /**
         * Period of the fast loop; the bitrate and frame rate figures assume the counters cover
         * about this one-second window.
         */
        private const val shortDelayMs = 1000L
        private const val longDelayMs = 10000L
    }

    /**
     * Counted since the last fast tick and reset when reported, so each report covers a single
     * interval.
     */
    private var frameCount = 0
    private var bitrateBytes = 0
    /**
     * Part of every preference key; stays 0 until onBind reads it.
     */
    private var userId = 0

    /**
     * Two handlers, so that clearing one loop's pending callback leaves the other loop running.
     */
    private val slowPollHandler: Handler = mainHandler()
    private val fastPollHandler: Handler = mainHandler()

    /**
     * Holds (batteryMode, batteryPower) exactly as decoded from the reply.
     */
    private val batteryStatusData = MutableLiveData<Pair<Int, Int>>()
    val updateBatteryStatus: LiveData<Pair<Int, Int>>
        get() = batteryStatusData

    private val signalStatusData = MutableLiveData<Pair<Int, Int>>()
    val updateSignalStatus: LiveData<Pair<Int, Int>>
        get() = signalStatusData

    private val speedData = MutableLiveData<Float>()
    val updateSpeed: LiveData<Float>
        get() = speedData

    private val frameRateData = MutableLiveData<Int>()
    val updateFrameRate: LiveData<Int>
        get() = frameRateData

    private fun postSignalStatus(activeType: Int, signalLevel: Int) {
        signalStatusData.postValue(Pair(activeType, signalLevel))
    }

    private fun postBatteryStatus(batteryMode: Int, batteryPower: Int) {
        batteryStatusData.postValue(Pair(batteryMode, batteryPower))
    }

    private fun onReceiveBatteryInfo(bs: ByteArray) {
        // The reply payload holds two little-endian ints at offsets 0 and 4, so at least eight
        // bytes are read.
        val batteryMode = Packet.byteArrayToInt_Little(bs, 0)
        val batteryPower = Packet.byteArrayToInt_Little(bs, 4)
        TGLog.i(
            TAG,
            "[onReceiveBatteryInfo] batteryMode = $batteryMode, batteryPower = $batteryPower"
        )
        postBatteryStatus(batteryMode, batteryPower)
    }

    private fun queryBatteryStatus() {
        // The request goes out only for a battery device whose battery display is enabled for this
        // user, and only while connected.
        if (BatteryHelper.showBattery(userId, device.uuid) && DeviceTypeHelper.isBattery(
                device.attrs
            ) && mediaSourceViewModel.camera().isConnected()
        ) {
            mediaSourceViewModel.camera().sendIOCtrl(CameraCommands.TCI_CMD_GET_BATTERY_STATUS_REQ, byteArrayOf(0))
            TGLog.i(TAG, "[queryBatteryStatus] command sent.")
        } else {
            TGLog.i(TAG, "[queryBatteryStatus] not battery device !")
        }
    }

    private fun onReceiveSignalInfo(bs: ByteArray) {
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplicationContext(),
                "pre_settings_signal_uuid_" + device.uuid + userId
            )
        ) {
            val activeType = Packet.byteArrayToInt_Little(bs, 0)
            val signalLevel = Packet.byteArrayToInt_Little(bs, 4)

            TGLog.i(
                TAG,
                "[onReceiveBatteryInfo] activeType = $activeType, signalLevel = $signalLevel"
            )
            // -1 is not reported
            if (signalLevel != -1) {
                postSignalStatus(activeType, signalLevel)
            }
        }
    }

    private fun querySignalLevel() {
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplicationContext(),
                "pre_settings_signal_uuid_" + device.uuid + userId
            )
        ) {
            if (mediaSourceViewModel.camera().isConnected()) {
                mediaSourceViewModel.camera().sendIOCtrl(CameraCommands.TCI_CMD_GET_SIGNAL_LEVEL_REQ, byteArrayOf(0))
                TGLog.i(TAG, "[querySinalLevel] command sent.")
            } else {
                TGLog.i(TAG, "[querySinalLevel] isConnected !")
            }
        }
    }

    private fun computeBitrate() {
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplicationContext(),
                "pre_settings_bitrate_uuid_" + device.uuid + userId
            )
        ) {
            //计算出kbps
            val kbp = bitrateBytes * 8 / 1024F
            // Example: 128000 bytes in one second gives 128000 * 8 / 1024 = 1000 kbps; the reset
            // then starts the next window.
            bitrateBytes = 0
            speedData.postValue(kbp)
        }
    }

    private fun refreshFastStats() {
        // Clearing before re-posting keeps repeated connection events from starting a second timer
        // chain.
        fastPollHandler.clear()
        computeBitrate()
        reportFrameRate()

        //持续发送帧率
        if (mediaSourceViewModel.camera().isConnected()) {
            // Once the camera has disconnected no new tick is scheduled, and the loop restarts
            // only on the next onDeviceConnected emission.
            fastPollHandler.postDelayed(::onFastTimer, shortDelayMs)
        }
    }

    private fun refreshSlowStats() {
        slowPollHandler.clear()
        queryBatteryStatus()
        querySignalLevel()

        if (mediaSourceViewModel.camera().isConnected()) {
            // Ten-second cadence for battery and signal queries, whose replies arrive later
            // through onReceiveDeviceCommand.
            slowPollHandler.postDelayed(::onSlowTimer, longDelayMs)
        }
    }

    private fun onSlowTimer() {
        refreshSlowStats()
    }

    private fun onFastTimer() {
        refreshFastStats()
    }

    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")

        // Loaded before the observers are registered, because every preference key built later
        // appends this id.
        userId = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), "pre_user_id")

        mediaSourceViewModel.onDeviceConnected.observe(this, { isConnected ->
            refreshSlowStats()
            refreshFastStats()
        })

        mediaSourceViewModel.onReceiveDeviceCommand.observe(this, { pair ->
            if (pair.first == 1063) {
                // 1063 is routed as the battery reply and 1065 as the signal reply; all other
                // command ids are ignored.
                onReceiveBatteryInfo(pair.second)
            } else if (pair.first == 1065) {
                onReceiveSignalInfo(pair.second)
            }
        })

        mediaSourceViewModel.onVideoPlayUpdated.observe(this, { result ->
            if (result) {
                // Only successful play updates count as frames.
                frameCount++
            }
        })

        mediaSourceViewModel.onVideoSize.observe(this, { videoSize ->
            bitrateBytes += videoSize
        })
    }

    private fun reportFrameRate() {
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplicationContext(),
                "pre_settings_frame_rate_uuid_" + device.uuid + userId
            )
        ) {
            // Frames counted since the previous one-second tick, so 25 counted is reported as 25
            // fps.
            val framePerSecond = frameCount
            frameCount = 0
            frameRateData.postValue(framePerSecond)
        }
    }

    override fun onUnbind() {
        TGLog.i(TAG, "[onUnbind] $this")
        // Stops both loops; without this the self-posting callbacks would keep running on the main
        // thread after unbind.
        slowPollHandler.clear()
        fastPollHandler.clear()
    }
}
