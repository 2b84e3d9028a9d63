/*
 * Binds the time picker layout to typed fields: a FrameLayout root with hour and minute
 * WheelViews, a separator view, and cancel and submit text views. Construction always passes
 * through bind, whether the caller inflates with the inflate methods or passes an existing root.
 * Bind checks the five children in a fixed order before building the binding. The fields are final
 * and set once, so callers get the same view objects for the binding's lifetime.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.picker.wheelview.WheelView;

public final class LayoutTimePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogWeekTimeCancel;

  @NonNull
  public final WheelView dialogWeekTimeHour;

  /**
   * Accepted as any View type; bind requires only that a view with this id exists.
   */
  @NonNull
  public final View dialogWeekTimeLine;

  @NonNull
  public final WheelView dialogWeekTimeMinute;

  @NonNull
  public final TextView dialogWeekTimeSubmit;

  private LayoutTimePickerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogWeekTimeCancel, @NonNull WheelView dialogWeekTimeHour,
      @NonNull View dialogWeekTimeLine, @NonNull WheelView dialogWeekTimeMinute,
      @NonNull TextView dialogWeekTimeSubmit) {
    this.rootView = rootView;
    this.dialogWeekTimeCancel = dialogWeekTimeCancel;
    this.dialogWeekTimeHour = dialogWeekTimeHour;
    this.dialogWeekTimeLine = dialogWeekTimeLine;
    this.dialogWeekTimeMinute = dialogWeekTimeMinute;
    this.dialogWeekTimeSubmit = dialogWeekTimeSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done apart from inflation, so the returned binding is the same whether or not
    // the root was added. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimePickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The five lookups run in sequence. With hour and minute both absent, id is left at
    // R.id.dialog_week_time_hour when the break fires, so only that name appears in the exception.
    missingId: {
      id = R.id.dialog_week_time_cancel;
      TextView dialogWeekTimeCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeCancel == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_hour;
      WheelView dialogWeekTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeHour == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_line;
      View dialogWeekTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeLine == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_minute;
      WheelView dialogWeekTimeMinute = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeMinute == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_submit;
      TextView dialogWeekTimeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeSubmit == null) {
        break missingId;
      }

      // Casting to FrameLayout fails with ClassCastException for a root of any other type.
      return new LayoutTimePickerBinding((FrameLayout) rootView, dialogWeekTimeCancel,
          dialogWeekTimeHour, dialogWeekTimeLine, dialogWeekTimeMinute, dialogWeekTimeSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
