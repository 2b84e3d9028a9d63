package com.ixdevex.icam.data.devicemanage.info.model

/**
 * @param mode 使用电源类型
 * @param electricQuantity 电池电量
 * @param low 低电量报警阈值设置
 */
data class BatteryStatusInfo(
    val mode: Int,
    val electricQuantity: Int,
    val low:Int
)
