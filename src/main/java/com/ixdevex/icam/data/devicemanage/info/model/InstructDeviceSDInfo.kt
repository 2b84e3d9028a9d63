/*
 * Holds raw unsigned SD card sizes, plus named codes for the special totalSize states.
 */
package com.ixdevex.icam.data.devicemanage.info.model

data class InstructDeviceSDInfo(
val totalSize:UInt,  // SD卡总的大小 -1 SD卡检测错误   -2 正在读取   -3 正在格式化   -4 正在初始化   0 未检测到对应 SD 卡槽  其他：SD卡总容量 M
val freeSize:UInt,  // SD卡剩余可用区域 M
){
 /**
  * These codes are signed Int while the fields are UInt, so a comparison needs a conversion such
  * as totalSize.toInt().
  */
 companion object{
  const val TOTAL_STATE_ERROR = -1 //-1 SD卡检测错误
  const val TOTAL_STATE_READ = -2 // -2 正在读取
  const val TOTAL_STATE_FORMATTING = -3// -3 正在格式化
  const val TOTAL_STATE_INITIALIZING = -4 // -4 正在初始化
  const val TOTAL_STATE_NOT_SD = 0//   0 未检测到对应 SD 卡槽
 }
}
