package com.brirolin.base.toolkit

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** These milliseconds as "yyyy-MM-dd HH:mm:ss" in the zone, for logs. */
fun Long.asTime(timeZone: TimeZone = TimeZone.getDefault()): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { this.timeZone = timeZone }.format(Date(this))
