/*
 * Binds a day-navigation control rooted in a FrameLayout, with previous and next ImageViews around
 * a TextView for the day, plus a display-mode ImageView. bind resolves all four by id in a fixed
 * order and returns the binding, or throws naming the first missing child. Both inflate overloads
 * funnel into bind.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutCalendarControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView displayMode;

  @NonNull
  public final ImageView lastDay;

  @NonNull
  public final ImageView nextDay;

  @NonNull
  public final TextView recordDay;

  private LayoutCalendarControlBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView displayMode, @NonNull ImageView lastDay, @NonNull ImageView nextDay,
      @NonNull TextView recordDay) {
    this.rootView = rootView;
    this.displayMode = displayMode;
    this.lastDay = lastDay;
    this.nextDay = nextDay;
    this.recordDay = recordDay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout params; the branch below
    // attaches, and calling it with attachToParent true and a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_calendar_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarControlBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Any null lookup breaks out of this block with id still set to the id that failed, so a
    // single error path below serves all four children.
    missingId: {
      id = R.id.displayMode;
      ImageView displayMode = ViewBindings.findChildViewById(rootView, id);
      if (displayMode == null) {
        break missingId;
      }

      id = R.id.lastDay;
      ImageView lastDay = ViewBindings.findChildViewById(rootView, id);
      if (lastDay == null) {
        break missingId;
      }

      id = R.id.nextDay;
      ImageView nextDay = ViewBindings.findChildViewById(rootView, id);
      if (nextDay == null) {
        break missingId;
      }

      id = R.id.recordDay;
      TextView recordDay = ViewBindings.findChildViewById(rootView, id);
      if (recordDay == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a check; a layout with a different root type
      // throws ClassCastException here.
      return new LayoutCalendarControlBinding((FrameLayout) rootView, displayMode, lastDay, nextDay,
          recordDay);
    }
    // For instance, if displayMode and lastDay are found but nextDay is not, id is R.id.nextDay,
    // so the message names nextDay and recordDay is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
