/*
 * Turns raw recording settings into the display form by attaching localized strings to every
 * offered mode and time option. Current values, time mode and quality fields pass through
 * unchanged.
 */
@file:JvmName("RecordVideoConfigInfoKt")

package com.ixdevex.icam.data.devicerecording.configold.model

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.data.devicerecording.R

internal fun RecordVideoConfig.toExternal(): RecordVideoConfigInfo =
    RecordVideoConfigInfo(
        type = type,
        typeOptions = typeOptions.map { mode ->
            val (txt, subTxt) = when (mode) {
                // Codes outside 0–3 get a pair of empty strings instead of failing.
                0 -> {
                    getResStr(R.string.text_mode_close) to getResStr(R.string.text_submode_close)
                }

                1 -> {
                    getResStr(R.string.text_mode_2) to getResStr(R.string.text_submode_2)
                }

                // Code 2 takes the mode_1 strings and code 1 the mode_2 strings, so resource
                // suffixes do not follow code numbers.
                2 -> {
                    getResStr(R.string.text_mode_1) to getResStr(R.string.text_submode_1)
                }

                3 -> {
                    getResStr(R.string.settings_night_vision_auto) to getResStr(R.string.txt_video_mode_auto_tip)
                }

                else -> {
                    "" to ""
                }
            }

            // Input order is kept, so each position in the result describes the same mode as in
            // the input.
            Triple(mode, txt, subTxt)
        },
        timeMode = timeMode,
        timeOptions = timeOptions.map {
            // For example, 10 becomes (10, settings_times_awake formatted with "10" plus the
            // seconds unit).
            it to resStr(R.string.settings_times_awake, it.toString() + getResStr(R.string.second))
        },
        maxTime = maxTime,
        definitionOptions = definitionOptions,
        definitionCode = definitionCode,
    )
