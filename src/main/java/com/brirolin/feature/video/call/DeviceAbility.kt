/*
 * What a call with one device can do: whether it calls at all, whether the phone may send voice
 * and video (captor) and whether they are played on the device.
 */
package com.brirolin.feature.video.call

class DeviceAbility {
    @JvmField
    var deviceCallEnable = false
    @JvmField
    var voiceCaptorEnable = false
    @JvmField
    var videoCaptorEnable = false
    @JvmField
    var voicePlayEnable = false
    @JvmField
    var videoPlayEnable = false

    /** The phone's voice or video can be played on the device. */
    val playEnable: Boolean get() = voicePlayEnable || videoPlayEnable
}
