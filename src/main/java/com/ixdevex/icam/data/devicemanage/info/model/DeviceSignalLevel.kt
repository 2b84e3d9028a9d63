/*
 * Holds the active network and its signal level, and sorts the level into three strengths.
 */
package com.ixdevex.icam.data.devicemanage.info.model

data class DeviceSignalLevel(
    val activeNetWork: Int,
    val signalLevel: Int// 0-100
){
    fun getSignalStrength(): SignalStrength {
        // A level of 66 hits the first branch, so it counts as STRONG; a level above 100 or below
        // 0 falls to WEAK.
        return when {
            // 强信号：66~100
            signalLevel in 66..100 -> SignalStrength.STRONG
            // 中等信号：33~66
            signalLevel in 33..66 -> SignalStrength.MEDIUM
            // 弱信号：其他值（包括 0 和 <33）
            else -> SignalStrength.WEAK
        }
    }
}
