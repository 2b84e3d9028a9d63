package com.ixdevex.icam.data.devicemanage.info.model

/**
 * @param mode 使用电源类型
 * @param power 电池电量
 * @param low 低电量报警阈值设置
 */
data class InstructBatteryStatusInfo(
    val mode: Int,
    val power: Int,
    val low:Int
)
