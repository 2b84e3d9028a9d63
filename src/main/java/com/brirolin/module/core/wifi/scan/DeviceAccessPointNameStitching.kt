/*
 * Turns a device id into its hotspot name through a Transform that callers can replace, and logs
 * every input with its result.
 */
package com.brirolin.module.core.wifi.scan

import com.tg.appcommon.android.TGLog

/**
 * 设备热点的无线AP拼接。
 *
 * 默认拼接前缀写死为 AICAM_，可通过替换 transform 处理其他拼接方式。
 */
object DeviceAccessPointNameStitching {

    interface Transform {
        fun parse(deviceId: String): String
    }

    class Default : Transform {

        override fun parse(deviceId: String): String {
            // An id already starting with AICAM comes back unchanged, so AICAM_123 stays AICAM_123
            // while 123 becomes AICAM_123.
            return if (deviceId.startsWith("AICAM")) {
                deviceId
            } else {
                "AICAM_$deviceId"
            }
        }
    }

    const val TAG = "DeviceAccessPointNameStitching_"

    /**
     * Replacing this changes the result of every later parse call.
     */
    var transform: Transform = Default()

    fun parse(deviceId: String): String {
        return transform.parse(deviceId).also {
            TGLog.i(TAG, "[parse] deviceId = $deviceId, ret = ${it}")
        }
    }
}
