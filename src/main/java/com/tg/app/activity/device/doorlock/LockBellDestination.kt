/*
 * Sends the calls of lock bells to the lock bell's call screen, which can also unlock the door.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution
import com.tg.data.bean.DeviceItem

class LockBellDestination : VideoChatRequestDistribution.VideoChatDestination {

    override fun accept(device: DeviceItem): Boolean = device.isLockBell()

    override fun target(): Class<out Activity> = LockVideoChatActivity::class.java
}
