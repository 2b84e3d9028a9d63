/*
 * Binds activity_lamp_setting: the detection and timing rows.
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

/**
 * Wraps the LinearLayout root with the detectionItem and timingItem TextViews; bind() is the sole
 * path to an instance.
 */
public final class ActivityLampSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detectionItem;

  @NonNull
  public final TextView timingItem;

  private ActivityLampSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detectionItem,
      @NonNull TextView timingItem) {
    this.rootView = rootView;
    this.detectionItem = detectionItem;
    this.timingItem = timingItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLampSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A parent-less inflate: the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLampSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false is passed to the inflater; the root is added by hand only when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_lamp_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLampSettingBinding bind(@NonNull View rootView) {
    int id;
    // detectionItem is looked up before timingItem; the first null breaks out with id still set to
    // the missing view's resource.
    missingId: {
      id = R.id.detectionItem;
      TextView detectionItem = ViewBindings.findChildViewById(rootView, id);
      if (detectionItem == null) {
        break missingId;
      }

      id = R.id.timingItem;
      TextView timingItem = ViewBindings.findChildViewById(rootView, id);
      if (timingItem == null) {
        break missingId;
      }

      // Casting assumes the root is a LinearLayout, otherwise ClassCastException.
      return new ActivityLampSettingBinding((LinearLayout) rootView, detectionItem, timingItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the id into its package:type/name form, so the exception names the
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
