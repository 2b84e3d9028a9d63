/*
 * Binds the banner item of the 4G device activation hint, which has a title and a hint text.
 * inflate loads layout_activate_4g_device_hint_banner_item and delegates to bind. bind requires
 * both TextViews to exist under the root before it builds the holder, and getRoot exposes the
 * LinearLayout that contains them.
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

public final class LayoutActivate4gDeviceHintBannerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView title;

  private LayoutActivate4gDeviceHintBannerItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hint, @NonNull TextView title) {
    this.rootView = rootView;
    this.hint = hint;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivate4gDeviceHintBannerItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivate4gDeviceHintBannerItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always detaches first; attaching happens only through the explicit addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_activate_4g_device_hint_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivate4gDeviceHintBannerItemBinding bind(@NonNull View rootView) {
    int id;
    // hint is searched before title. When both are missing, the error therefore names hint, and
    // title is never looked up.
    missingId: {
      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A non-LinearLayout root would throw ClassCastException here, after both lookups have
      // already succeeded.
      return new LayoutActivate4gDeviceHintBannerItemBinding((LinearLayout) rootView, hint, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
