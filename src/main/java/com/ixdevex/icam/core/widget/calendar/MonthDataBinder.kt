/*
 * Styles each day cell of a month calendar from the calendar view's selected dates, marked dates
 * and today's date. bind runs for every cell shown and stores the day on its container, so the
 * single click listener set up in create always reads the day the cell currently shows. Days
 * outside the shown month are hidden and ignore clicks. Background and text color follow separate
 * priority orders, so one day can take them from different states.
 */
package com.ixdevex.icam.core.widget.calendar

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.blankj.utilcode.util.ResourceUtils
import com.ixdevex.icam.core.widget.R
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.view.MonthDayBinder
import java.time.LocalDate

/**
 * Each state's color and drawable can be overridden; the default arguments are evaluated each time
 * an instance is created.
 */
internal class MonthDataBinder(
    private val calendarView: CalendarView,
    private val defaultTextColor: Int = Color.parseColor("#D0D8E4"),
    private val defaultBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    private val todayTextColor: Int? = Color.parseColor("#D0D8E4"),
    private val todayBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    private val markedTextColor: Int? = Color.parseColor("#0E1012"),
    private val markedBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    private val selectedTextColor: Int? = Color.parseColor("#FFFFFF"),
    private val selectedBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_selected)
) : MonthDayBinder<DayViewContainer> {

    override fun bind(container: DayViewContainer, data: CalendarDay) {
        // Stored before the visibility branch so a reused container never hands its click listener
        // the previous day.
        container.data = data
        val dayBinding = container.binding
        if (isInMonth(data)) {
            dayBinding.textView.visibility = View.VISIBLE
            dayBinding.textView.text = data.date.dayOfMonth.toString()
            dayBinding.textView.background = backgroundFor(data)
            dayBinding.textView.setTextColor(textColorFor(data))
        } else {
            // Only visibility changes here, so text and background from an earlier binding stay
            // set but unseen.
            dayBinding.textView.visibility = View.INVISIBLE
        }
    }

    override fun create(view: View): DayViewContainer {
        return DayViewContainer(view).apply {
            binding.textView.setOnClickListener {
                // Copied to a local because data is a mutable property; the null check covers a
                // click before the first bind.
                val localData = data
                if (localData != null && isInMonth(localData)) {
                    calendarView.onCalendarDayClickListener?.onDayClick(localData)
                }
            }
        }
    }

    private fun isToday(day: CalendarDay): Boolean {
        // Read from the clock on each call, so a cell bound before midnight keeps its old today
        // styling until it is bound again.
        return day.date == LocalDate.now()
    }

    private fun isInMonth(day: CalendarDay): Boolean {
        return day.position == DayPosition.MonthDate
    }

    private fun isSelected(day: CalendarDay): Boolean {
        return calendarView.selectedDates.indexOf(day.date) > -1
    }

    private fun isMarked(day: CalendarDay): Boolean {
        return calendarView.markDates.indexOf(day.date) > -1
    }

    private fun isFuture(day: CalendarDay): Boolean {
        return day.date.isAfter(LocalDate.now())
    }

    private fun backgroundFor(day: CalendarDay): Drawable? {
        // Selection beats marking, and marking beats today; a day that is both marked and selected
        // gets selectedBackground.
        return when {
            isSelected(day) -> {
                selectedBackground
            }
            isMarked(day) -> {
                markedBackground
            }
            isToday(day) -> {
                todayBackground
            }
            else -> {
                defaultBackground
            }
        }
    }

    private fun textColorFor(day: CalendarDay): Int {
        // Future dates are checked first, so a selected future day gets the selected background
        // but defaultTextColor.
        val color = when {
            isFuture(day) -> {
                defaultTextColor
            }
            isSelected(day) -> {
                selectedTextColor
            }
            isMarked(day) -> {
                markedTextColor
            }
            isToday(day) -> {
                // With supportNewApp false, today and other past days both use markedTextColor,
                // and only future days differ.
                if (calendarView.supportNewApp) todayTextColor else markedTextColor
            }
            else -> {
                if (calendarView.supportNewApp) {
                    defaultTextColor
                } else {
                    markedTextColor
                }
            }
        }
        // Unset colors fall back to the default text color
        return color ?: defaultTextColor
    }
}
