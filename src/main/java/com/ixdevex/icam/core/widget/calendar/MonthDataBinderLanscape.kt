/*
 * Binds each day cell of a month calendar: create attaches a click handler, and bind sets the day
 * number, background, text color, lock icon and badge. Every decision reads shared state on the
 * CalendarViewLanscape: selectedDates, markDates, preLockDate, lastLockDate, fromMessagePage,
 * supportNewApp and eventsEntity. Each bind first calls setViewMode with isLight, which overwrites
 * every color and drawable field. Values passed to the constructor are therefore replaced before
 * any cell is drawn.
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
import java.time.temporal.ChronoUnit

class MonthDataBinderLanscape(
    val calendarView: CalendarViewLanscape,
    var dateTextNormalColor: Int = Color.parseColor("#D0D8E4"),
    var dateTextNormalDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    var dateTextNowColor: Int? = Color.parseColor("#D0D8E4"),

    var dateTextNowDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),

    var dateTextSignColor: Int? = Color.parseColor("#0E1012"),

    var dateTextSignDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),

    var dateTextSelectedColor: Int? = Color.parseColor("#FFFFFF"),

    var dateTextSelectedDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_selected),

    var dateTextFromMessageDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_message),

    var isLight: Boolean = true

) : MonthDayBinder<DayViewContainer> {


    private fun isFutureDate(day: CalendarDay) = day.date.isAfter(LocalDate.now())

    /**
     * Selected wins over every other case. On the message page every unselected day gets the
     * message drawable, so the mark and today drawables only appear off that page.
     */
    private fun getDayBackground(data: CalendarDay): Drawable? {
        return when {
            isSelectedDay(data) -> {
                dateTextSelectedDrawable
            }
            calendarView.fromMessagePage -> {
                dateTextFromMessageDrawable
            }
            isMarked(data) -> {
                dateTextSignDrawable
            }
            isToday(data) -> {
                dateTextNowDrawable
            }
            else -> {
                dateTextNormalDrawable
            }
        }
    }

    /**
     * indexOf > -1 is a linear membership test on the list; isMarked uses the same test on
     * markDates.
     */
    private fun isSelectedDay(day: CalendarDay) = calendarView.selectedDates.indexOf(day.date) > -1

    private fun getDayTextColor(data: CalendarDay): Int {
        // Future days and days before preLockDate always get the normal color, even when selected
        // or marked. Several color fields are nullable, so the trailing elvis falls back to
        // dateTextNormalColor when the chosen color is null.
        return (if (isFutureDate(data) || (calendarView.preLockDate != null && data.date.isBefore(calendarView.preLockDate))) {
            dateTextNormalColor
        } else {
            when {
                isSelectedDay(data) -> {
                    dateTextSelectedColor
                }
                isMarked(data) -> { //可以点击后有签名
                    dateTextSignColor
                }
                isToday(data) -> {
                    //当天日期
                    if (calendarView.supportNewApp) {
                        dateTextNowColor
                    } else {
                        dateTextSignColor
                    }
                }
                else -> {  //可以点击但是没数据
                    if (calendarView.supportNewApp) {
                        dateTextNormalColor
                    } else {
                        dateTextSignColor
                    }
                }
            }
        }) ?: dateTextNormalColor

    }

    private fun isInMonth(day: CalendarDay) = day.position == DayPosition.MonthDate

    private fun isMarked(day: CalendarDay) =
        calendarView.markDates.indexOf(day.date) > -1

    /**
     * Compared with LocalDate.now() at bind time, so the today styling moves only when the cell is
     * bound again.
     */
    private fun isToday(day: CalendarDay) = day.date == LocalDate.now()


    override fun create(view: View): DayViewContainer {
        val containerView = DayViewContainer(view)
        // containerView.data is read when the click happens, so a recycled container reports the
        // day from its latest bind. A null day or a day outside the current month is ignored.
        containerView.binding.calendarDayLayout.setOnClickListener { v ->
            val day = containerView.data?.takeIf(this::isInMonth)
            day?.let {
                calendarView.onCalendarDayClickListener?.onDayClick(it)
            }

        }
        return containerView
    }


    override fun bind(container: DayViewContainer, data: CalendarDay) {
        // Because this runs on every bind, a change to isLight takes effect on the next rebind.
        // Any direct assignment to the color or drawable fields is lost there.
        setViewMode(isLight)
        container.data = data
        val binding = container.binding
        val textView = container.binding.textView
            if (isInMonth(data)) {
                textView.visibility = View.VISIBLE
                textView.text = data.date.dayOfMonth.toString()
                textView.background = getDayBackground(data)
                textView.setTextColor(getDayTextColor(data))
                if (calendarView.fromMessagePage) {
                    // On the message page the lock shows only for days inside the window from
                    // preLockDate to lastLockDate, ends included. Days outside that window hide
                    // the lock.
                    if ((calendarView.preLockDate != null && data.date.isBefore(calendarView.preLockDate))
                        || (calendarView.lastLockDate != null && data.date.isAfter(calendarView.lastLockDate))
                    ) {
                        binding.lockImageView.visibility = View.GONE
                        // Only past or current days after lastLockDate can get a badge.
                        if (calendarView.lastLockDate != null && data.date.isAfter(calendarView.lastLockDate) && !isFutureDate(data)) {
                            // Counts days back from today, so eventsEntity index 0 is today and
                            // index 1 is yesterday. For example, if today is the 10th and the cell
                            // is the 7th, between is 3 and eventsEntity[3] decides the badge. The
                            // size check keeps a date older than the list from indexing past its
                            // end.
                            val between = ChronoUnit.DAYS.between(data.date, LocalDate.now())
                            if (between >= 0 && between < calendarView.eventsEntity.size) {
                                if (calendarView.eventsEntity[between.toInt()]) {
                                    binding.badge.visibility = View.VISIBLE
                                    // The badge gets the white circle on the selected day and the
                                    // blue circle otherwise.
                                    if (isSelectedDay(data)) {
                                        binding.badge.setBackgroundResource(com.welveto.custom.R.drawable.circle_shape_white)
                                    } else {
                                        binding.badge.setBackgroundResource(com.welveto.custom.R.drawable.circle_shape_blue)
                                    }
                                } else {
                                    binding.badge.visibility = View.GONE
                                }
                            } else {
                                binding.badge.visibility = View.GONE
                            }
                        } else {
                            binding.badge.visibility = View.GONE
                        }
                    } else {
                        binding.lockImageView.visibility = View.VISIBLE
                        binding.badge.visibility = View.GONE
                    }
                } else {
                    binding.badge.visibility = View.GONE
                    binding.lockImageView.visibility = View.GONE
                }

            } else {
                // INVISIBLE rather than GONE keeps the grid cell's space for days outside the
                // month.
                textView.visibility = View.INVISIBLE
                binding.badge.visibility = View.GONE
                binding.lockImageView.visibility = View.GONE
            }
        }


    /**
     * 设置亮模式 默认是亮模式
     */
    fun setViewMode(isLight: Boolean) {
        val textColorWhite = "#D0D8E4"
        val bgNormalRid = R.drawable.shape_day_normal
        val textColorBlack = "#666666"
        val bgNormalDarkRid = R.drawable.shape_day_normal_dark
        // 亮模式
        if (isLight) {
            dateTextNormalColor = Color.parseColor(textColorWhite)
            dateTextNormalDrawable = ResourceUtils.getDrawable(bgNormalRid)

            dateTextNowColor = Color.parseColor(textColorWhite)
            dateTextNowDrawable = ResourceUtils.getDrawable(bgNormalRid)

            dateTextSignColor = Color.parseColor("#0E1012")
            dateTextSignDrawable = ResourceUtils.getDrawable(bgNormalRid)

            dateTextSelectedColor = Color.parseColor("#FFFFFF")
            dateTextSelectedDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_selected)

            dateTextFromMessageDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_message)

        } else {
            dateTextNormalColor = Color.parseColor(textColorBlack)
            dateTextNormalDrawable = ResourceUtils.getDrawable(bgNormalDarkRid)

            dateTextNowColor = Color.parseColor(textColorBlack)
            dateTextNowDrawable = ResourceUtils.getDrawable(bgNormalDarkRid)

            dateTextSignColor = Color.parseColor("#FFFFFF")
            dateTextSignDrawable = ResourceUtils.getDrawable(bgNormalDarkRid)

            dateTextSelectedColor = Color.parseColor("#FFFFFF")
            dateTextSelectedDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_selected)

            dateTextFromMessageDrawable = ResourceUtils.getDrawable(bgNormalDarkRid)

        }
    }
}
