/*
 * The detection setting of an AOV (always-on video) device: whether humanoid detection is on.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class DetectConfig(
    val humanoidDetectOpened: Boolean,
)
