/*
 * Pairs a start and an end InstructTime. Nothing checks that from precedes to.
 */
package com.ixdevex.icam.data.common.model.device

data class InstructTimeRange(
    val from: InstructTime,
    val to: InstructTime,
)
