/*
 * The log server's switch for preview statistics (previewStatStatus 1: collect and upload).
 */
package com.tg.app.activity.device.camerastat

import com.brirolin.base.toolkit.NotProguard

@NotProguard
data class LogConfig(
    var previewStatStatus: Int = 0,
)
