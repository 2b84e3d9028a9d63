/*
 * Binds the views of the fragment_battery_progress layout to typed final fields. inflate builds
 * the tree, optionally attaches it, and then defers to bind. bind looks up five child views in a
 * fixed order and throws NullPointerException naming the first absent id. This layout has a
 * ProgressBar and no button, so callers can only update the bar and the texts; there is no click
 * target to wire.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class FragmentBatteryProgressBinding implements ViewBinding {
  /**
   * Layout root, exposed by getRoot and cast to RelativeLayout in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout batteryGuideHeader;

  /**
   * Held as the live bar, so progress set through this field shows directly in the inflated
   * layout.
   */
  @NonNull
  public final ProgressBar batteryProgress;

  @NonNull
  public final ImageView ivBatteryGuidImg;

  @NonNull
  public final TextView tvBatteryGuideDescription;

  @NonNull
  public final TextView tvBatteryGuideTitle;

  private FragmentBatteryProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout batteryGuideHeader, @NonNull ProgressBar batteryProgress,
      @NonNull ImageView ivBatteryGuidImg, @NonNull TextView tvBatteryGuideDescription,
      @NonNull TextView tvBatteryGuideTitle) {
    this.rootView = rootView;
    this.batteryGuideHeader = batteryGuideHeader;
    this.batteryProgress = batteryProgress;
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
  public static FragmentBatteryProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. The root is added below only when requested, so
    // bind always gets the layout root.
    View root = inflater.inflate(R.layout.fragment_battery_progress, parent, false);
    // A true flag needs a non-null parent, since addView is called unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw with id still set.
    missingId: {
      id = R.id.battery_guide_header;
      RelativeLayout batteryGuideHeader = ViewBindings.findChildViewById(rootView, id);
      if (batteryGuideHeader == null) {
        break missingId;
      }

      id = R.id.battery_progress;
      ProgressBar batteryProgress = ViewBindings.findChildViewById(rootView, id);
      if (batteryProgress == null) {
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

      // Reached only with all five views found.
      return new FragmentBatteryProgressBinding((RelativeLayout) rootView, batteryGuideHeader,
          batteryProgress, ivBatteryGuidImg, tvBatteryGuideDescription, tvBatteryGuideTitle);
    }
    // If several views are missing, only the first in order is reported. For example, with the bar
    // and the title both absent, the bar's id name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
