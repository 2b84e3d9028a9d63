/*
 * View binding for the calendar widget layout, which uses the kizitonwose CalendarView rather than
 * the project's own. bind finds the calendar, the previous and next month image views, the
 * year-month title and an included week header, which it wraps in its own
 * LayoutCalendarWeekContainerBinding; any missing child stops binding with an exception.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.kizitonwose.calendar.view.CalendarView;

public final class LayoutCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarView calendar;

  @NonNull
  public final ImageView lastMonth;

  @NonNull
  public final ImageView nextMonth;

  /**
   * Nested binding for the included week header, so its LinearLayout root is reached through
   * weekTitleLayout.getRoot().
   */
  @NonNull
  public final LayoutCalendarWeekContainerBinding weekTitleLayout;

  @NonNull
  public final TextView yearMonthTitle;

  private LayoutCalendarBinding(@NonNull LinearLayout rootView, @NonNull CalendarView calendar,
      @NonNull ImageView lastMonth, @NonNull ImageView nextMonth,
      @NonNull LayoutCalendarWeekContainerBinding weekTitleLayout,
      @NonNull TextView yearMonthTitle) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.lastMonth = lastMonth;
    this.nextMonth = nextMonth;
    this.weekTitleLayout = weekTitleLayout;
    this.yearMonthTitle = yearMonthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets it supply layout parameters while bind still
    // receives the root view.
    View root = inflater.inflate(R.layout.layout_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; the checks run in field order, so the first absent view is
    // the one reported.
    int id;
    missingId: {
      id = R.id.calendar;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.lastMonth;
      ImageView lastMonth = ViewBindings.findChildViewById(rootView, id);
      if (lastMonth == null) {
        break missingId;
      }

      id = R.id.nextMonth;
      ImageView nextMonth = ViewBindings.findChildViewById(rootView, id);
      if (nextMonth == null) {
        break missingId;
      }

      id = R.id.weekTitleLayout;
      // Fetched as a plain View because it is an included layout that is handed to the nested bind
      // below.
      View weekTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekTitleLayout == null) {
        break missingId;
      }
      // Casts the included root to LinearLayout, so a different root type throws
      // ClassCastException here rather than the missing-id error.
      LayoutCalendarWeekContainerBinding binding_weekTitleLayout = LayoutCalendarWeekContainerBinding.bind(weekTitleLayout);

      id = R.id.yearMonthTitle;
      TextView yearMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthTitle == null) {
        break missingId;
      }

      // All five lookups succeeded; the outer root must be a LinearLayout.
      return new LayoutCalendarBinding((LinearLayout) rootView, calendar, lastMonth, nextMonth,
          binding_weekTitleLayout, yearMonthTitle);
    }
    // Example: if lastMonth and yearMonthTitle are both missing, only lastMonth is reported,
    // because its check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
