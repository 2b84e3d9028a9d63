/*
 * Holds only the root of the hint indicator item, because the layout exposes no child views by id.
 * inflate loads layout_activate_4g_device_hint_indicator_item, and bind wraps the result without
 * any lookups.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tg.app.R;

public final class LayoutActivate4gDeviceHintIndicatorItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutActivate4gDeviceHintIndicatorItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivate4gDeviceHintIndicatorItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivate4gDeviceHintIndicatorItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attachment is left to the explicit addView rather than to the
    // inflater.
    View root = inflater.inflate(R.layout.layout_activate_4g_device_hint_indicator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivate4gDeviceHintIndicatorItemBinding bind(@NonNull View rootView) {
    // With no ids to resolve, the only check left is on the root itself. The @NonNull annotation
    // is not enforced at run time, so a null argument throws here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root stays a plain View with no cast, so any view type is accepted.
    return new LayoutActivate4gDeviceHintIndicatorItemBinding(rootView);
  }
}
