/*
 * Routes video-call requests to the call screen. A request names a device (uuid) and the moment
 * the device rang (-1 when the user starts the call from the app). A ring that was already
 * answered, or that rang before the device's last call ended, is dropped; otherwise the device is
 * looked up and the first registered destination that takes it opens its screen (lock bells have
 * their own), else the plain VideoChatActivity.
 */
package com.brirolin.feature.video.call.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brirolin.feature.device.query.DeviceQuery
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object VideoChatRequestDistribution {
    private const val TAG = "_VideoChat_Distribution_"
    private const val DEFAULT_SCREEN = "com.brirolin.feature.video.call.chat.VideoChatActivity"

    /** A screen for the calls of some devices. */
    interface VideoChatDestination {
        fun accept(device: DeviceItem): Boolean

        fun target(): Class<out Activity>
    }

    private val destinations = CopyOnWriteArrayList<VideoChatDestination>()

    /** Ring moment last answered, by uuid. */
    private val answeredMoments = ConcurrentHashMap<String, Long>()

    /** Ring moment whose answered call was hung up, by device id. */
    private val hangupMoments = ConcurrentHashMap<Long, Long>()

    /** When the device's last call ended (seconds), by uuid. */
    private val callEndPoints = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun registerVideoChatDestination(destination: VideoChatDestination) {
        destinations.add(destination)
    }

    @JvmStatic
    fun updateAnswered(uuid: String, requestMoment: Long) {
        answeredMoments[uuid] = requestMoment
    }

    @JvmStatic
    fun updateHangupAfterAnswer(deviceId: Long, requestMoment: Long) {
        hangupMoments[deviceId] = requestMoment
    }

    @JvmStatic
    fun updateDeviceCallEndTimePoint(uuid: String) {
        callEndPoints[uuid] = System.currentTimeMillis() / 1000
    }

    /** Whether a ring at requestMoment (seconds) still needs the call screen. */
    @JvmStatic
    fun shouldDispatch(uuid: String, requestMoment: Long): Boolean {
        if (requestMoment <= 0) {
            return true
        }
        if (answeredMoments[uuid] == requestMoment) {
            return false
        }
        val end = callEndPoints[uuid]
        return end == null || requestMoment > end
    }

    /**
     * Opens the call screen for the device; requestMoment is the ring's moment in seconds, or -1
     * for a call the user starts; pushEvent: the pushed message's fields (JSON) the call screen hands on.
     */
    @JvmStatic
    @JvmOverloads
    fun launch(context: Context, uuid: String, requestMoment: Long, pushEvent: String = "") {
        if (!shouldDispatch(uuid, requestMoment)) {
            TGLog.i(TAG, "[launch] drop request $uuid at $requestMoment")
            return
        }
        val appContext = context.applicationContext
        DeviceQuery.querySingleFull(uuid).subscribe({ resp ->
            val device = resp.content
            if (resp.isSuccess && device != null) {
                appContext.startActivity(intentFor(appContext, device, requestMoment).putExtra("PARAM_PUSH_EVENT_BEAN", pushEvent))
            } else {
                TGLog.i(TAG, "[launch] device $uuid not found")
            }
        }, { e -> TGLog.i(TAG, "[launch] query failed: $e") })
    }

    /**
     * The call screen's intent: device, ring moment (-1: the user starts the call, which does not
     * ring) and whether the device is a fall-detection (tumble) one, whose call shows its alert.
     */
    @JvmStatic
    fun intentFor(context: Context, device: DeviceItem, requestMoment: Long): Intent {
        val target = destinations.firstOrNull { it.accept(device) }?.target()
        val intent = if (target != null) Intent(context, target) else Intent().setClassName(context, DEFAULT_SCREEN)
        return intent.apply {
            putExtra("PARAM_DEVICE_ITEM", device)
            putExtra("PARAM_DEVICE_ITEM_TUMBLE", DoorLockLaunchHelper.readAllTumbleDevice(context).contains(device.uuid))
            putExtra("PARAM_CALL_TRIGGER_MOMENT", requestMoment)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
