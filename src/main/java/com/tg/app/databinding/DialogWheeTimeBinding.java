/*
 * Holds typed references to the views of the dialog_whee_time layout so callers avoid repeated
 * lookups. Callers get an instance either from inflate, which builds the layout and then delegates
 * to bind, or from bind directly on an existing view tree. bind resolves every required child in a
 * fixed order and throws a NullPointerException naming the first ID it cannot find, so a returned
 * instance always has every field set. The root must be a LinearLayout because bind casts it to
 * one.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.view.wheelview.WheelView;

public final class DialogWheeTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView dialogWeekTimeCancle;

  @NonNull
  public final WheelView dialogWeekTimeHour;

  @NonNull
  public final TextView dialogWeekTimeSubmit;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView tvTemperaturehumidityTitle;

  private DialogWheeTimeBinding(@NonNull LinearLayout root, @NonNull TextView dialogWeekTimeCancle,
      @NonNull WheelView dialogWeekTimeHour, @NonNull TextView dialogWeekTimeSubmit,
      @NonNull LinearLayout ll1, @NonNull TextView tvTemperaturehumidityTitle) {
    this.root = root;
    this.dialogWeekTimeCancle = dialogWeekTimeCancle;
    this.dialogWeekTimeHour = dialogWeekTimeHour;
    this.dialogWeekTimeSubmit = dialogWeekTimeSubmit;
    this.ll1 = ll1;
    this.tvTemperaturehumidityTitle = tvTemperaturehumidityTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogWheeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no container's layout parameters are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWheeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand afterwards, so the returned view is
    // always the layout root, which bind needs. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_whee_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWheeTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // holding the missing view's ID. The first absent view in this order is the one reported.
    missingId: {
      id = R.id.dialog_week_time_cancle;
      TextView dialogWeekTimeCancle = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeCancle == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_hour;
      WheelView dialogWeekTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeHour == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_submit;
      TextView dialogWeekTimeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeSubmit == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.tv_temperaturehumidity_title;
      TextView tvTemperaturehumidityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperaturehumidityTitle == null) {
        break missingId;
      }

      return new DialogWheeTimeBinding((LinearLayout) rootView, dialogWeekTimeCancle,
          dialogWeekTimeHour, dialogWeekTimeSubmit, ll1, tvTemperaturehumidityTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
