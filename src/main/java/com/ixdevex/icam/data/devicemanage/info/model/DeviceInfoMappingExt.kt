/*
 * Decodes the device's battery (1063), signal (1065) and device info (0x331) replies, and turns
 * them into the callers' models. All layouts are little-endian ints.
 */
@file:JvmName("DeviceInfoMappingExt")

package com.ixdevex.icam.data.devicemanage.info.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Offsets of the total and free SD space (MB) in the device info reply. */
private const val SD_TOTAL_OFFSET = 40
private const val SD_FREE_OFFSET = 44

private fun ByteArray.intAt(offset: Int): Int =
    if (size >= offset + Int.SIZE_BYTES) ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).getInt(offset) else 0

/** Power mode, battery level, low-battery threshold; a reply without the threshold reads it as 0. */
fun ByteArray.toInstructBatteryStatusInfo(): InstructBatteryStatusInfo =
    InstructBatteryStatusInfo(mode = intAt(0), power = intAt(4), low = intAt(8))

/** Active network, signal level. */
fun ByteArray.toInstructDeviceSignalLevel(): InstructDeviceSignalLevel =
    InstructDeviceSignalLevel(activeNetWork = intAt(0), signalLevel = intAt(4))

/** Total and free SD space from the device info reply (model, vendor, version, channel, total, free). */
fun ByteArray.toInstructDeviceSDInfo(): InstructDeviceSDInfo =
    InstructDeviceSDInfo(totalSize = intAt(SD_TOTAL_OFFSET).toUInt(), freeSize = intAt(SD_FREE_OFFSET).toUInt())

fun InstructBatteryStatusInfo.toExternal(): BatteryStatusInfo =
    BatteryStatusInfo(mode = mode, electricQuantity = power, low = low)

fun InstructDeviceSignalLevel.toExternal(): DeviceSignalLevel =
    DeviceSignalLevel(activeNetWork = activeNetWork, signalLevel = signalLevel)

/** The state codes (-1 to -4) come as UInt bit patterns and are given back as the negative Ints. */
fun InstructDeviceSDInfo.toExternal(): DeviceSDInfo =
    DeviceSDInfo(totalSize = totalSize.toInt(), freeSize = freeSize.toInt())
