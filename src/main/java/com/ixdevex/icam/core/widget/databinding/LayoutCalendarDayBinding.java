/*
 * View binding for a calendar day cell whose layout is a single TextView; bind null-checks and
 * casts the root, then exposes it both through getRoot and as textView.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.widget.R;

public final class LayoutCalendarDayBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView rather than a child, so changes made through either reference
   * affect one view.
   */
  @NonNull
  public final TextView textView;

  private LayoutCalendarDayBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarDayBinding bind(@NonNull View rootView) {
    // Guards the null case, because there are no child lookups that would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a TextView.
    TextView textView = (TextView) rootView;

    return new LayoutCalendarDayBinding((TextView) rootView, textView);
  }
}
