/*
 * One IO-control message received from a device: its type (id) and its data.
 */
package com.brirolin.core.device.facade

class Instruction(
    val id: Int,
    val data: ByteArray?,
) {
    override fun toString(): String = "Instruction(id=$id, size=${data?.size ?: 0})"
}
