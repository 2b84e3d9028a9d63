/*
 * Collects statistics for one camera preview of one device in a CameraViewStatData and uploads
 * them when the preview ends. The constructor initialises CameraViewStatManager and reads whether
 * logging is on. When logging is off, onCreate, onDestroy and onNetworkError return at once.
 * onCreate must run first: it stores the device, fills the base info and the entry time, then
 * subscribes a consumer to ConsoleEvents. Each event for that device adds a record or completes
 * the newest one, and is also kept in remarks. onDestroy unsubscribes, stamps the exit time and
 * passes the serialized data to the manager.
 */
package com.tg.app.activity.device.camerastat

import androidx.core.util.Consumer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.ixdevex.icam.core.common.serialization.toJson
import com.brirolin.core.camera.base.tookit.ConsoleEvents
import com.tg.data.bean.DeviceItem
import com.brirolin.base.toolkit.PreferenceUtil
import com.tg.appcommon.android.TGLog
import java.util.Locale
import java.util.TimeZone

class CameraViewStat {

    /**
     * Nested objects are replaced through copy. The lists inside are changed in place by the
     * consumer, and copy keeps the same list references, so records survive each copy.
     */
    private var statData = CameraViewStatData()

    /**
     * Stops a second onCreate from replacing the device and entry time and from subscribing the
     * consumer twice.
     */
    private var created = false

    /**
     * Set only in onCreate. onDestroy and the event filter read it, so onCreate must have run
     * before them, or Kotlin throws for the unset lateinit.
     */
    private lateinit var deviceItem: DeviceItem

    // 是否上报日志
    private var logEnabled = false

    private val trackedEventNames = listOf(
        "connect-status-success-info",
        "connect-status-failed",
        "wake-by-server-command-sent",
        "wake-by-server-and-listen",
        "wake-by-server-command-success",
        "wake-by-server-command-timeout"
    )


    /**
     * The consumer is built once, so subscribe and unsubscribe both receive the same Consumer
     * instance. Start events append a record. Result events replace the newest record with an
     * updated copy, so a result always belongs to the latest start.
     */
    private val eventConsumerLazy = lazy {
        Consumer<ConsoleEvents.Event> { event ->
            if (!isEventForCurrentDevice(event)) return@Consumer
            when (event.name) {
                "start-show" -> {
                    // 保存现场
                    statData.channelRecords.add(
                        PreviewInstructionInfo(
                            0,
                            sendTime = event.time
                        )
                    )
                }

                "pwd-pass" -> {
                    // 密码验证成功

                    statData.passwordVerificationAttempts.run {
                        // An empty list becomes null, so a result with no earlier send is ignored.
                        // Removing and re-adding the last item keeps the list's size and order
                        // while storing the updated copy.
                        if (isEmpty()) null else this
                    }?.let { list ->
                        val lastAttempt = list.removeAt(list.lastIndex)
                        list.add(
                            lastAttempt.copy(
                                responseTime = event.time,
                                result = "success"
                            )
                        )
                    }

                }

                "pwd-sent" -> {
                    // 密码发送

                    statData.passwordVerificationAttempts.add(
                        PWVerificationInfo(
                            sendTime = event.time
                        )
                    )
                }

                "connect-status-failed" -> {
                    // p2p连接失败

                    statData.p2pConnect.connectionDetails.run {
                        if (isEmpty()) null else this
                    }?.let { connectionDetails ->
                        val last = connectionDetails.removeAt(connectionDetails.lastIndex)
                        // Result codes are 0 for success, -1 for failure and -2 for disconnection.
                        // This code is the only thing that tells the outcomes apart in p2pConnect.
                        connectionDetails.add(
                            last.copy(
                                resultTimestamp = event.time,
                                resultCode = -1
                            )
                        )
                    }
                }

                "connect-status-start" -> {
                    // p2p连接开始
                    statData.p2pConnect.connectionDetails.add(
                        ConnectState.ConnectData(
                            startTime = event.time
                        )
                    )
                }

                "connect-status-success" -> {
                    // p2p连接成功

                    statData.p2pConnect.connectionDetails.run {
                        if (isEmpty()) null else this
                    }?.let { connectionDetails ->
                        val last = connectionDetails.removeAt(connectionDetails.lastIndex)
                        connectionDetails.add(
                            last.copy(
                                resultTimestamp = event.time,
                                resultCode = 0
                            )
                        )
                    }
                }

                "connect-status-disconnected" -> {
                    // p2p连接断开

                    statData.p2pConnect.connectionDetails.run {
                        if (isEmpty()) null else this
                    }?.let { connectionDetails ->
                        val last = connectionDetails.removeAt(connectionDetails.lastIndex)
                        connectionDetails.add(
                            last.copy(
                                resultTimestamp = event.time,
                                resultCode = -2
                            )
                        )
                    }
                }

                "pwd-error" -> {
                    // 密码验证失败

                    statData.passwordVerificationAttempts.run {
                        if (isEmpty()) null else this
                    }?.let { list ->
                        val lastAttempt = list.removeAt(list.lastIndex)
                        list.add(
                            lastAttempt.copy(
                                responseTime = event.time,
                                result = "failure"
                            )
                        )
                    }
                }

                "audio-initial-frame" -> {
                    // 音频传输频首帧

                    statData.channelRecords.run {
                        if (isEmpty()) null else this
                    }?.let { list ->
                        val lastAttempt = list.removeAt(list.lastIndex)
                        // Duration is the receive time minus the matching start-show send time,
                        // stored as text. For example, a send at 1000 and a frame at 1350 give
                        // "350".
                        list.add(
                            lastAttempt.copy(
                                audioFirstFrame = PreviewInstructionInfo.FirstFrameData(
                                    receiveTime = event.time,
                                    duration = (event.time - lastAttempt.sendTime).toString()
                                )
                            )
                        )
                    }
                }

                "video-initial-frame" -> {
                    // 视频传输频首帧

                    statData.channelRecords.run {
                        if (isEmpty()) null else this
                    }?.let { list ->
                        val lastAttempt = list.removeAt(list.lastIndex)
                        // Audio and video fill separate fields of the same newest record, so
                        // either may arrive first without overwriting the other.
                        list.add(
                            lastAttempt.copy(
                                videoFirstFrame = PreviewInstructionInfo.FirstFrameData(
                                    receiveTime = event.time,
                                    duration = (event.time - lastAttempt.sendTime).toString()
                                )
                            )
                        )
                    }
                }
            }
            // Runs after the when block for every event that passed the filter, including names
            // the when block does not handle. Each such event is added to remarks.
            if (shouldRecordRemark(event)) {
                statData.remarks.add(event.toEventData())
            }
        }
    }

    private val eventConsumer by eventConsumerLazy

    /**
     * Always returns true, so every accepted event ends up in remarks.
     */
    private fun shouldRecordRemark(event: ConsoleEvents.Event): Boolean {
        return true
    }

    private val userIdLazy = lazy {
        // Read from preferences on first use. The value is -1 when none is stored, which gives the
        // string "-1".
        PreferenceUtil.getInt(Utils.getApp(), "pre_user_id", -1).toString()
    }

    private val userId by userIdLazy

    fun onCreate(device: DeviceItem, online: Boolean) {
        // A repeat call, or a call with logging off, returns before deviceItem is set and before
        // any subscription is made.
        if (created || !logEnabled) return
        this.deviceItem = device
        val userInfo = BaseInfo.UserInfo(userId)
        val deviceInfo = BaseInfo.DeviceInfo(
            uuid = device.uuid ?: "",
            device_id = device.p2p_id ?: "",
            originalId = device.p2p_id ?: "",
            category = device.category ?: "",
            connectWay = device.connectWay ?: "",
            device_type = device.device_type ?: ""
        )
        val appInfo = BaseInfo.AppInfo(
            appId = AppUtils.getAppPackageName(),
            appVersion = AppUtils.getAppVersionName(),
            versionNumber = -1
        )
        val phoneInfo = BaseInfo.PhoneInfo(
            country = Locale.getDefault().country,
            osVersion = System.getProperty("os.version") ?: "-1"
        )
        val locationInfo = BaseInfo.LocationInfo(
            language = Locale.getDefault().language,
            region = Locale.getDefault().country,
            timeZone = TimeZone.getDefault().displayName
        )
        val sessionInfo = BaseInfo.SessionInfo("")
        val baseInfo = BaseInfo(
            userInfo = userInfo,
            device = deviceInfo,
            app = appInfo,
            phone = phoneInfo,
            location = locationInfo,
            session = sessionInfo
        )
        // The entryTime set here is the lower bound used by isEventForCurrentDevice, so events
        // raised before onCreate are never counted.
        statData = statData.copy(
            baseInfo = baseInfo,
            previewStart = PreviewStartInfo(
                entryTime = TimeUtils.getNowMills(),
                previewType = if (online) "online" else "offline"
            )
        )


        // Subscribing comes after deviceItem and entryTime are set, so the consumer never runs
        // against an unset device or the default entry time.
        subscribeEvents()
        created = true
    }

    fun onDestroy() {
        if (!logEnabled) return
        unsubscribeEvents()
        // The exit time is stamped after unsubscribing, so no later event can change the data that
        // is uploaded.
        statData = statData.copy(
            exitPreviewReport = PreviewReportExit(
                exitTime = TimeUtils.getNowMills()
            )
        )
        uploadStatData()
    }

    private fun uploadStatData() {
        val params = HashMap<String, String>()
        params["user_id"] = userId
        params["uuid"] = deviceItem.uuid
        // This is the upload moment in whole seconds, not the preview entry time. For example,
        // 1234567 ms gives "1234".
        params["start_time"] = (TimeUtils.getNowMills() / 1000).toString()
        params["log_type"] = "app_user_view"
        // The whole statistics tree, including remarks and every record list, travels as one JSON
        // string in log_data.
        params["log_data"] = statData.toJson()
        TGLog.i("CameraViewStat","【uploadStatData 】${deviceItem.uuid}")
        TGLog.d("CameraViewStat", "上报参数 $params")
        CameraViewStatManager.uploadStatData(params)
    }

    fun onNetworkError() {
        if (!logEnabled) return
        // Records player state 0 with the current time. It only needs logging to be on, not
        // onCreate.
        statData.uiState.playerStateList.add(
            UiState.PlayerState(
                time = TimeUtils.getNowMills(),
                playerState = 0,
            ))
    }

    private fun subscribeEvents() {
        ConsoleEvents.subscribe(eventConsumer)
    }

    private fun unsubscribeEvents() {
        ConsoleEvents.unsubscribe(eventConsumer)
    }

    init {
        CameraViewStatManager.init()
        // Read once at construction, so turning logging on or off later does not affect an
        // existing instance.
        logEnabled = CameraViewStatManager.isOpenLog
    }


    private fun isEventForCurrentDevice(event: ConsoleEvents.Event): Boolean {
        // An event must match the device uuid and carry a time at or after entryTime. With an
        // entryTime of 5000, an event at 4999 is rejected and one at 5000 is accepted.
        return if (event.deviceId != deviceItem.uuid) {
            false
        } else {
            event.time >= statData.previewStart.entryTime
        }
    }
}
