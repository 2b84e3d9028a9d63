/*
 * Tells a uuid met on a device's own access point (the AP name: prefix, underscore, uuid) from a
 * plain device uuid, and gives back the plain uuid.
 */
package com.ixdevex.icam.core.remote.instruct

import com.brirolin.module.core.wifi.scan.ApScanConfiguration

object DeviceUtils {

    @JvmStatic
    fun isApConnectUuid(uuid: String): Boolean {
        val prefix = ApScanConfiguration.apNamePrefixEndsWithUnderLine()
        return uuid.startsWith(prefix) && uuid.length > prefix.length
    }

    @JvmStatic
    fun rawUuid(uuid: String): String {
        val prefix = ApScanConfiguration.apNamePrefixEndsWithUnderLine()
        return if (uuid.startsWith(prefix)) uuid.substring(prefix.length) else uuid
    }
}
