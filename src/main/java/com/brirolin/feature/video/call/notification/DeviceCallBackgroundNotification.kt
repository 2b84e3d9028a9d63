/*
 * While an answered call's screen is in the background, keeps a notification up that brings the
 * call screen back; cancelled when the screen returns or ends.
 */
package com.brirolin.feature.video.call.notification

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brirolin.module.device.call.R
import com.tg.appcommon.android.TGLog

object DeviceCallBackgroundNotification {
    private const val TAG = "DeviceCallBackgroundNotification"
    private const val CHANNEL_ID = "device_call_background"
    /**
     * Serves as both the notification id and the PendingIntent request code, so each show replaces
     * the one notification and cancelNotification removes it.
     */
    private const val NOTIFICATION_ID = 0x5ca1

    @JvmStatic
    fun showNotification(activity: Activity, deviceName: String?) {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating one whose id already exists adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, activity.getString(R.string.device_call_notification_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Targets the calling activity's own class, and REORDER_TO_FRONT brings its running
        // instance forward instead of starting a new one.
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val pending = PendingIntent.getActivity(
            activity, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Ongoing, so the user cannot swipe it away and it stays until cancelNotification runs; a
        // null device name becomes an empty title.
        val notification = NotificationCompat.Builder(activity, CHANNEL_ID)
            .setSmallIcon(activity.applicationInfo.icon)
            .setContentTitle(deviceName ?: "")
            .setContentText(activity.getString(R.string.device_call_in_progress))
            .setOngoing(true)
            .setContentIntent(pending)
            .build()
        // A SecurityException from notify is only logged, so the call screen carries on without
        // the notification.
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            TGLog.i(TAG, "[showNotification] ${e.message}")
        }
    }

    @JvmStatic
    fun cancelNotification(activity: Activity) {
        (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }
}
