/*
 * Shows the calendar in a bottom dialog, holding its settings in fields that callers fill before
 * the dialog is shown. onViewCreated copies them into the inflated view once, so changes made to
 * these fields afterwards do not reach the calendar.
 */
package com.ixdevex.icam.core.widget.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.databinding.DialogCalendarBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import java.time.LocalDate

class CalendarDialog : BottomVBCompatDialogFragment<DialogCalendarBinding>() {

    var selectedDate: LocalDate? = null

    var onCalendarDayClickListener: CalendarDayClickListener? = null

    var supportNewApp = true

    var markDates: List<LocalDate> = listOf()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogCalendarBinding
        get() = DialogCalendarBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root is used as the calendar view; inside with, bare names mean the view's
        // properties and this@CalendarDialog means the dialog's.
        with(viewBinding.root) {
            supportNewApp = this@CalendarDialog.supportNewApp

            onCalendarDayClickListener = this@CalendarDialog.onCalendarDayClickListener

            // A null date leaves the view's own selection and starting month unchanged.
            this@CalendarDialog.selectedDate?.let {
                selectedDate = it
                scrollToDate(it)
            }

            markDates = this@CalendarDialog.markDates
        }
    }
}
