/*
 * The detection setting for callers: whether humanoid detection is on. status keeps the device's
 * other AI bits so that writing the setting back leaves them as they were.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class DetectionConfig(
    val humanoidDetectOpened: Boolean,
    val status: Int = if (humanoidDetectOpened) HUMANOID_BIT else 0,
) {
    companion object {
        const val HUMANOID_BIT = 1
    }
}
