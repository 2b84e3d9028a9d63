/*
 * The calendar settled on another month.
 */
package com.ixdevex.icam.core.widget.calendar

import com.kizitonwose.calendar.core.CalendarMonth

fun interface CalendarMonthScrollListener {
    fun onScrolled(month: CalendarMonth)
}
