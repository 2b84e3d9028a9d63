/*
 * Holds SD card sizes in megabytes and also gives them in gigabytes.
 */
package com.ixdevex.icam.data.devicemanage.info.model

data class DeviceSDInfo(
val totalSize:Int,  // SD卡总的大小 -1 SD卡检测错误   -2 正在读取   -3 正在格式化   -4 正在初始化   0 未检测到对应 SD 卡槽  其他：SD卡总容量 M
val freeSize:Int,  // SD卡剩余可用区域 M
) {
 val sdFreeSizeG: Float
  get() {
   // Status codes of zero or below pass through unchanged: 2048 becomes 2.0, while -3 stays -3.0.
   return if (freeSize <= 0) freeSize.toFloat() else freeSize / 1024.0f
  }
 val sdTotalSizeG: Float
  get() {
   return if (totalSize <= 0) totalSize.toFloat() else totalSize / 1024.0f
  }
}
