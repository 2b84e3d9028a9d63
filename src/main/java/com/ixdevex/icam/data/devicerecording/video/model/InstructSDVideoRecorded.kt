/*
 * Pairs a record count with a list of recorded days.
 */
package com.ixdevex.icam.data.devicerecording.video.model

import com.ixdevex.icam.data.common.model.device.InstructYearDay

data class InstructSDVideoRecorded(
    val size: Int,
    val days: List<InstructYearDay>
)
