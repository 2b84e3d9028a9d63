/*
 * Binds the views of the fragment_battery_guide layout to final typed fields. inflate builds the
 * layout, attaches it by hand if asked, and then hands the root to bind. bind fetches six views in
 * a fixed order and throws NullPointerException at the first missing one, so an instance exists
 * only with every view present. Two ImageView fields are bound here, and the header is kept as a
 * plain View rather than a layout class.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class FragmentBatteryGuideBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. It is cast to RelativeLayout in bind, so another root class
   * fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any widget class under this id binds without a cast failure. Callers
   * get only View methods unless they cast it themselves.
   */
  @NonNull
  public final View batteryGuideHeader;

  @NonNull
  public final Button btnBatteryAddNext;

  @NonNull
  public final ImageView ivBatteryGuidImg;

  @NonNull
  public final ImageView ivBatteryGuidStep;

  @NonNull
  public final TextView tvBatteryGuideDescription;

  @NonNull
  public final TextView tvBatteryGuideTitle;

  private FragmentBatteryGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull View batteryGuideHeader, @NonNull Button btnBatteryAddNext,
      @NonNull ImageView ivBatteryGuidImg, @NonNull ImageView ivBatteryGuidStep,
      @NonNull TextView tvBatteryGuideDescription, @NonNull TextView tvBatteryGuideTitle) {
    this.rootView = rootView;
    this.batteryGuideHeader = batteryGuideHeader;
    this.btnBatteryAddNext = btnBatteryAddNext;
    this.ivBatteryGuidImg = ivBatteryGuidImg;
    this.ivBatteryGuidStep = ivBatteryGuidStep;
    this.tvBatteryGuideDescription = tvBatteryGuideDescription;
    this.tvBatteryGuideTitle = tvBatteryGuideTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A given parent only supplies layout parameters, and the attach
    // step follows separately so the value returned is always the layout root.
    View root = inflater.inflate(R.layout.fragment_battery_guide, parent, false);
    // Calls addView directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A null from any lookup breaks to the throw after this block, skipping construction.
    missingId: {
      id = R.id.battery_guide_header;
      View batteryGuideHeader = ViewBindings.findChildViewById(rootView, id);
      if (batteryGuideHeader == null) {
        break missingId;
      }

      id = R.id.btn_battery_add_next;
      Button btnBatteryAddNext = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryAddNext == null) {
        break missingId;
      }

      id = R.id.iv_battery_guid_img;
      ImageView ivBatteryGuidImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryGuidImg == null) {
        break missingId;
      }

      id = R.id.iv_battery_guid_step;
      ImageView ivBatteryGuidStep = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryGuidStep == null) {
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

      // All six views are non-null by this point.
      return new FragmentBatteryGuideBinding((RelativeLayout) rootView, batteryGuideHeader,
          btnBatteryAddNext, ivBatteryGuidImg, ivBatteryGuidStep, tvBatteryGuideDescription,
          tvBatteryGuideTitle);
    }
    // Only the first gap in lookup order is named. If both image views are absent, the image id is
    // reported, not the step id, because the image is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
