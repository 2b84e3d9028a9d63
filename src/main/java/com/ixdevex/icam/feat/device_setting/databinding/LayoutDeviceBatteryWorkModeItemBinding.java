/*
 * Holds the views of one battery work-mode row: a check image and three text views under a
 * ConstraintLayout root. Both inflate overloads end in bind, which resolves every child by id
 * before building the holder, so a returned binding never has a null field.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_setting.R;

public final class LayoutDeviceBatteryWorkModeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkedView;

  @NonNull
  public final TextView modeDesc;

  @NonNull
  public final TextView modeName;

  @NonNull
  public final TextView tag;

  private LayoutDeviceBatteryWorkModeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkedView, @NonNull TextView modeDesc, @NonNull TextView modeName,
      @NonNull TextView tag) {
    this.rootView = rootView;
    this.checkedView = checkedView;
    this.modeDesc = modeDesc;
    this.modeName = modeName;
    this.tag = tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceBatteryWorkModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceBatteryWorkModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the row itself, not the parent; the parent only
    // supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_device_battery_work_mode_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceBatteryWorkModeItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Lookups run in field order and stop at the first absent view: if checkedView exists but
    // modeDesc does not, control leaves the block with id equal to R.id.modeDesc, and modeName and
    // tag are never looked up.
    missingId: {
      id = R.id.checkedView;
      ImageView checkedView = ViewBindings.findChildViewById(rootView, id);
      if (checkedView == null) {
        break missingId;
      }

      id = R.id.modeDesc;
      TextView modeDesc = ViewBindings.findChildViewById(rootView, id);
      if (modeDesc == null) {
        break missingId;
      }

      id = R.id.modeName;
      TextView modeName = ViewBindings.findChildViewById(rootView, id);
      if (modeName == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new LayoutDeviceBatteryWorkModeItemBinding((ConstraintLayout) rootView, checkedView,
          modeDesc, modeName, tag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
