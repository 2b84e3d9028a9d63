/*
 * Binds the views of the fragment_battery_complete layout to typed final fields so callers can
 * reach them without repeated lookups. Callers get an instance either from inflate, which builds
 * the view tree and passes it to bind, or from bind directly with a tree inflated elsewhere. bind
 * looks up six child views in a fixed order and either builds the object from all of them or
 * throws, naming the first id it could not find. Every field is set once in the private
 * constructor and never reassigned, so an instance always holds a complete set of non-null views.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class FragmentBatteryCompleteBinding implements ViewBinding {
  /**
   * The inflated layout root, reachable only through getRoot. bind casts it to RelativeLayout, so
   * a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout batteryGuideHeader;

  @NonNull
  public final Button btnBatteryAddNext;

  @NonNull
  public final EditText edtBatterySetDeviceName;

  @NonNull
  public final ImageView ivBatteryGuidImg;

  @NonNull
  public final TextView tvBatteryGuideDescription;

  @NonNull
  public final TextView tvBatteryGuideTitle;

  private FragmentBatteryCompleteBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout batteryGuideHeader, @NonNull Button btnBatteryAddNext,
      @NonNull EditText edtBatterySetDeviceName, @NonNull ImageView ivBatteryGuidImg,
      @NonNull TextView tvBatteryGuideDescription, @NonNull TextView tvBatteryGuideTitle) {
    this.rootView = rootView;
    this.batteryGuideHeader = batteryGuideHeader;
    this.btnBatteryAddNext = btnBatteryAddNext;
    this.edtBatterySetDeviceName = edtBatterySetDeviceName;
    this.ivBatteryGuidImg = ivBatteryGuidImg;
    this.tvBatteryGuideDescription = tvBatteryGuideDescription;
    this.tvBatteryGuideTitle = tvBatteryGuideTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Any parent only supplies layout parameters, and
    // attaching is done by hand on the next lines, before bind runs.
    View root = inflater.inflate(R.layout.fragment_battery_complete, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryCompleteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block past the return and lands on the throw, with id
    // still holding the view that was not found.
    missingId: {
      id = R.id.battery_guide_header;
      RelativeLayout batteryGuideHeader = ViewBindings.findChildViewById(rootView, id);
      if (batteryGuideHeader == null) {
        break missingId;
      }

      id = R.id.btn_battery_add_next;
      Button btnBatteryAddNext = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryAddNext == null) {
        break missingId;
      }

      id = R.id.edt_battery_set_device_name;
      EditText edtBatterySetDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (edtBatterySetDeviceName == null) {
        break missingId;
      }

      id = R.id.iv_battery_guid_img;
      ImageView ivBatteryGuidImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryGuidImg == null) {
        break missingId;
      }

      id = R.id.tv_battery_guide_description;
      TextView tvBatteryGuideDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryGuideDescription == null) {
        break missingId;
      }

      id = R.id.tv_battery_guide_title;
      TextView tvBatteryGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryGuideTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every argument here is non-null.
      return new FragmentBatteryCompleteBinding((RelativeLayout) rootView, batteryGuideHeader,
          btnBatteryAddNext, edtBatterySetDeviceName, ivBatteryGuidImg, tvBatteryGuideDescription,
          tvBatteryGuideTitle);
    }
    // Only the first gap is reported. If both the description and the title are absent, the
    // description is checked first, so its resource name is the one in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
