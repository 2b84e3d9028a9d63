/*
 * Day steps used by the playback date bar.
 */
@file:JvmName("CalendarExtKt")

package com.ixdevex.icam.core.widget.calendar

import java.time.LocalDate

fun LocalDate.getNextDay(): LocalDate = plusDays(1)

fun LocalDate.getPreviousDay(): LocalDate = minusDays(1)
