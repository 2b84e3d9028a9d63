/*
 * Holds the views of a setting row with a toggle: a left icon, a Switch and a title under a
 * ConstraintLayout root. It follows the same inflate-then-bind path as the plain setting row, with
 * the Switch in place of the arrow, and bind either returns a binding with all three views or
 * throws.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_setting.R;

public final class LayoutDeviceSettingItemSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final Switch rightSwitch;

  @NonNull
  public final TextView title;

  private LayoutDeviceSettingItemSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView leftIcon, @NonNull Switch rightSwitch, @NonNull TextView title) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightSwitch = rightSwitch;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceSettingItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceSettingItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the row view; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.layout_device_setting_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceSettingItemSwitchBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.leftIcon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // Typed as Switch, so a view with this id of another class fails the assignment with a
      // ClassCastException.
      id = R.id.rightSwitch;
      Switch rightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rightSwitch == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached once all three ids resolved; the root cast requires the layout root to be a
      // ConstraintLayout.
      return new LayoutDeviceSettingItemSwitchBinding((ConstraintLayout) rootView, leftIcon,
          rightSwitch, title);
    }
    // Resolves the id kept from the failed lookup to its name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
