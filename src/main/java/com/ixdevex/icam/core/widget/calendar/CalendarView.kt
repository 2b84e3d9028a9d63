/*
 * Wraps a month-paged calendar with a year/month header, previous and next buttons and weekday
 * titles. The init block wires the day binder, a range from twelve months back through the current
 * month, and a month-scroll listener. Selection and mark lists live here and trigger a full redraw
 * whenever they are replaced; the day binder is built with this view.
 */
package com.ixdevex.icam.core.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarBinding
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.previousMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Set only by the scroll listener, so it stays null until the calendar reports a visible
     * month.
     */
    var selectedYearMonth: YearMonth? = null
        private set

    var onCalendarMonthScrollListener: CalendarMonthScrollListener? = null

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding = LayoutCalendarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Weekday order from the library; index 0 is the first day of the week, used for both the
     * titles and the calendar setup.
     */
    private val daysOfWeek = daysOfWeek()

    var supportNewApp = true

    /**
     * Assigning a new binder also installs it on the calendar, so it takes effect without further
     * calls.
     */
    internal var monthDayBinder: MonthDataBinder = MonthDataBinder(this)
        set(value) {
            field = value
            binding.calendar.dayBinder = field
        }

    /**
     * Steps from the first visible month, not the selected one; if no month is visible yet, the
     * click does nothing.
     */
    private fun scrollToPreviousMonth(binding: LayoutCalendarBinding, v: View) {
        binding.calendar.findFirstVisibleMonth()?.let {
            binding.calendar.smoothScrollToMonth(it.yearMonth.previousMonth)
        }
    }

    private fun scrollToNextMonth(binding: LayoutCalendarBinding, v: View) {
        binding.calendar.findFirstVisibleMonth()?.let {
            binding.calendar.smoothScrollToMonth(it.yearMonth.nextMonth)
        }
    }

    /**
     * Each assignment redraws all days through notifyCalendarChanged, so replace the whole list to
     * update it.
     */
    var selectedDates: List<LocalDate> = listOf()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    /**
     * 等同setSelectedDates(listOf(localDate))
     */
    var selectedDate: LocalDate? = null
        set(localDate) {
            field = localDate
            // Setting null clears only this field; selectedDates keeps its last value.
            localDate?.let {
                selectedDates = listOf(it)
            }
        }

    /**
     * Same redraw rule as selectedDates.
     */
    var markDates: List<LocalDate> = listOf()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    var onCalendarDayClickListener: CalendarDayClickListener? = null

    private fun setupMonthScrollListener() {
        // Order per scroll: the public field is updated first, then the title, then the outside
        // listener, so the listener already sees the new selectedYearMonth.
        binding.calendar.monthScrollListener = {
            selectedYearMonth = it.yearMonth
            updateMonthTitle(it)
            onCalendarMonthScrollListener?.onScrolled(it)
        }
    }

    private fun updateMonthTitle(month: CalendarMonth) {
        // Year, a slash, then the locale's short month name, such as Mar for March in English.
        binding.yearMonthTitle.text =
            "${month.yearMonth.year}/${
                month.yearMonth.month.getDisplayName(
                    TextStyle.SHORT,
                    Locale.getDefault()
                )
            }"
    }


    /**
     * Runs after the property initializers above it, so binding, daysOfWeek and monthDayBinder
     * already exist.
     */
    init {
        setupNavigationButtons()
        setupWeekTitles()
        setupCalendar()
        setupMonthScrollListener()
    }

    private fun setupNavigationButtons() {
        binding.lastMonth.setOnClickListener {
            scrollToPreviousMonth(binding, it)
        }

        binding.nextMonth.setOnClickListener {
            scrollToNextMonth(binding, it)
        }
    }

    private fun setupWeekTitles() {
        // Requires every child of the week row to be a TextView and no more children than days in
        // daysOfWeek, since each index looks up a weekday.
        binding.weekTitleLayout.root.children.map { it as TextView }
            .forEachIndexed { index, textView ->
                textView.text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.getDefault())
            }
    }

    private fun setupCalendar() {
        // If the current month is month 5, the range runs from month 5 of the previous year
        // through this month, 13 months; plusMonths(0) keeps endMonth equal to currentMonth, so no
        // future month appears.
        val currentMonth = YearMonth.now()
        val startMonth = currentMonth.minusMonths(12)
        val endMonth = currentMonth.plusMonths(0)

        binding.calendar.dayBinder = monthDayBinder

        binding.calendar.setup(startMonth, endMonth, daysOfWeek.first())
        binding.calendar.scrollToMonth(currentMonth)
    }

    fun scrollToDate(localDate: LocalDate) {
        binding.calendar.scrollToDate(localDate)
    }

    /**
     * Launch a smooth scroll to the given date.
     */
    fun smoothScrollToDate(localDate: LocalDate) {
        binding.calendar.smoothScrollToDate(localDate)
    }

    fun scrollToMonth(yMonth: YearMonth) {
        binding.calendar.scrollToMonth(yMonth)
    }

    /**
     * Launch a smooth scroll to the given month.
     */
    fun smoothScrollToMonth(yMonth: YearMonth) {
        binding.calendar.smoothScrollToMonth(yMonth)
    }


    fun setHeaderYearMonthTextColor(@ColorInt color: Int) {
        binding.yearMonthTitle.setTextColor(color)
    }

    /**
     * Like setupWeekTitles, this requires every child of the week row to be a TextView.
     */
    fun setWeekTextColor(@ColorInt color: Int) {
        binding.weekTitleLayout.root.children
            .map { it as TextView }
            .forEach {
                it.setTextColor(color)
            }
    }

    /**
     * Changes the range of the already set-up calendar through updateMonthData, keeping the binder
     * and listeners; the default first day matches setupCalendar's.
     */
    fun setup(
        startMonth: YearMonth,
        endMonth: YearMonth,
        firstDayOfWeek: DayOfWeek = daysOfWeek.first(),
    ) {
        binding.calendar.updateMonthData(startMonth, endMonth, firstDayOfWeek)
    }
}
