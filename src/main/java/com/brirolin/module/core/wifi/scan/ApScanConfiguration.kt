/*
 * Returns the access-point name prefixes used in scanning: a device prefix that callers can
 * replace, and a fixed car prefix, each also with a trailing underscore.
 */
package com.brirolin.module.core.wifi.scan

object ApScanConfiguration {

    private const val defaultPrefix="AICAM"
    private const val defaultCarPrefix="Dashcam"

    /**
     * Starts as the same text as defaultPrefix, and configure replaces it for all later calls.
     */
    private var currentPrefix = "AICAM"

    fun configure(prefix: String) {
        currentPrefix = prefix
    }

    fun apNamePrefix(): String {
        return currentPrefix
    }

    fun apNamePrefixEndsWithUnderLine(): String {
        return "${currentPrefix}_"
    }

    fun apCarNamePrefix(): String {
        return defaultCarPrefix
    }

    fun apCarNamePrefixEndsWithUnderLine(): String {
        return "${defaultCarPrefix}_"
    }
}
