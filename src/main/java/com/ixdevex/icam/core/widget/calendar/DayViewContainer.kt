/*
 * Holds one day cell's view, its lazily bound layout and the day it currently shows.
 */
package com.ixdevex.icam.core.widget.calendar

import android.view.View
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarDayBinding
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.view.ViewContainer

class DayViewContainer(view: View) : ViewContainer(view) {
    val binding by lazy {
        LayoutCalendarDayBinding.bind(view)
    }

    var data: CalendarDay? = null

}
