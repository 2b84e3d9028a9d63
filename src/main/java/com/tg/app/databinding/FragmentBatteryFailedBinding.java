/*
 * Binds the views of the fragment_battery_failed layout to final typed fields for a caller that
 * inflates or already holds that tree. inflate creates the tree without attaching, adds it to the
 * parent only on request, and then calls bind. bind checks six ids in a fixed order and throws
 * NullPointerException naming the first absent one; otherwise the private constructor stores every
 * view. Nothing is reassigned afterwards, so the fields stay valid for as long as the view tree is
 * used.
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

public final class FragmentBatteryFailedBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts it to RelativeLayout, so a root of any
   * other class fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound as a TextView, not a Button. It is also the first id bind checks, so a layout without it
   * fails before any other view is looked up.
   */
  @NonNull
  public final TextView backToHomeButton;

  @NonNull
  public final RelativeLayout batteryGuideHeader;

  @NonNull
  public final Button btnBatteryAddNext;

  @NonNull
  public final ImageView ivBatteryGuidImg;

  @NonNull
  public final TextView tvBatteryGuideDescription;

  @NonNull
  public final TextView tvBatteryGuideTitle;

  private FragmentBatteryFailedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backToHomeButton, @NonNull RelativeLayout batteryGuideHeader,
      @NonNull Button btnBatteryAddNext, @NonNull ImageView ivBatteryGuidImg,
      @NonNull TextView tvBatteryGuideDescription, @NonNull TextView tvBatteryGuideTitle) {
    this.rootView = rootView;
    this.backToHomeButton = backToHomeButton;
    this.batteryGuideHeader = batteryGuideHeader;
    this.btnBatteryAddNext = btnBatteryAddNext;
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
  public static FragmentBatteryFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no container layout parameters apply to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument to the inflater is always false, which keeps the returned view the
    // layout root whatever the caller passes.
    View root = inflater.inflate(R.layout.fragment_battery_failed, parent, false);
    // Requires a non-null parent whenever the flag is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryFailedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks to the code after this block, where id still identifies the view
    // that was not found.
    missingId: {
      id = R.id.back_to_home_button;
      TextView backToHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (backToHomeButton == null) {
        break missingId;
      }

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

      // Reached only when every lookup succeeded, so the constructor never receives null.
      return new FragmentBatteryFailedBinding((RelativeLayout) rootView, backToHomeButton,
          batteryGuideHeader, btnBatteryAddNext, ivBatteryGuidImg, tvBatteryGuideDescription,
          tvBatteryGuideTitle);
    }
    // The resource name comes from the same Resources as the root. With both the header and the
    // button absent, the header is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
