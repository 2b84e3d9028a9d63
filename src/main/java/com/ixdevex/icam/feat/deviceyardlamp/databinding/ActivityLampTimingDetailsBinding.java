/*
 * Binds activity_lamp_timing_details: the light up / light off rows, the time row and the weekday row.
 */
package com.ixdevex.icam.feat.deviceyardlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.deviceyardlamp.R;
import com.zaldefen.view.SettingItemCheckBoxView;

/**
 * Wraps the LinearLayout root with the lightUp and lightOff SettingItemCheckBoxView rows and the
 * timingTime, selectWeekTitle and selectWeekDesc TextViews, all non-null in any instance bind()
 * returns.
 */
public final class ActivityLampTimingDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemCheckBoxView lightUp;

  @NonNull
  public final SettingItemCheckBoxView lightOff;

  @NonNull
  public final TextView timingTime;

  @NonNull
  public final TextView selectWeekTitle;

  @NonNull
  public final TextView selectWeekDesc;

  private ActivityLampTimingDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemCheckBoxView lightUp,
      @NonNull SettingItemCheckBoxView lightOff,
      @NonNull TextView timingTime,
      @NonNull TextView selectWeekTitle,
      @NonNull TextView selectWeekDesc) {
    this.rootView = rootView;
    this.lightUp = lightUp;
    this.lightOff = lightOff;
    this.timingTime = timingTime;
    this.selectWeekTitle = selectWeekTitle;
    this.selectWeekDesc = selectWeekDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLampTimingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLampTimingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root; it is added to parent here only for
    // attachToParent true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_lamp_timing_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLampTimingDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in declared order and the first miss ends the search: with both
    // lightOff and timingTime absent, id still holds R.id.lightOff at the break, so only lightOff
    // is reported.
    missingId: {
      id = R.id.lightUp;
      SettingItemCheckBoxView lightUp = ViewBindings.findChildViewById(rootView, id);
      if (lightUp == null) {
        break missingId;
      }

      id = R.id.lightOff;
      SettingItemCheckBoxView lightOff = ViewBindings.findChildViewById(rootView, id);
      if (lightOff == null) {
        break missingId;
      }

      id = R.id.timingTime;
      // findChildViewById returns null for an absent id, but a view of another type under
      // timingTime makes this assignment throw ClassCastException instead.
      TextView timingTime = ViewBindings.findChildViewById(rootView, id);
      if (timingTime == null) {
        break missingId;
      }

      id = R.id.selectWeekTitle;
      TextView selectWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectWeekTitle == null) {
        break missingId;
      }

      id = R.id.selectWeekDesc;
      TextView selectWeekDesc = ViewBindings.findChildViewById(rootView, id);
      if (selectWeekDesc == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the layout's root is a LinearLayout.
      return new ActivityLampTimingDetailsBinding((LinearLayout) rootView, lightUp, lightOff, timingTime, selectWeekTitle, selectWeekDesc);
    }
    // The message carries the resource name of the missing view, built from the id left over after
    // the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
