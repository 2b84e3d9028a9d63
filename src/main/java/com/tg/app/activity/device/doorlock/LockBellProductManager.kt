/*
 * Registers a new LockBellDestination with VideoChatRequestDistribution each time init is called.
 */
package com.tg.app.activity.device.doorlock

import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution

object LockBellProductManager {

    fun init() {
        VideoChatRequestDistribution.registerVideoChatDestination(LockBellDestination())
    }
}
