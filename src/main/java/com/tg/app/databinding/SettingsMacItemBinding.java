/*
 * Binds the settings_mac_item layout: inflate creates the tree and passes its root to bind, which
 * finds item_resolution and settings_ip as TextViews and stores them with the RelativeLayout root.
 * A binding only exists once every required view has been found.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class SettingsMacItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemResolution;

  @NonNull
  public final TextView settingsIp;

  private SettingsMacItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemResolution, @NonNull TextView settingsIp) {
    this.rootView = rootView;
    this.itemResolution = itemResolution;
    this.settingsIp = settingsIp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMacItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMacItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_mac_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMacItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so breaking out of this labeled block leaves id
    // naming the first view that was not found.
    missingId: {
      id = R.id.item_resolution;
      TextView itemResolution = ViewBindings.findChildViewById(rootView, id);
      if (itemResolution == null) {
        break missingId;
      }

      id = R.id.settings_ip;
      TextView settingsIp = ViewBindings.findChildViewById(rootView, id);
      if (settingsIp == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new SettingsMacItemBinding((RelativeLayout) rootView, itemResolution, settingsIp);
    }
    // getResourceName turns the numeric id into its resource name for the message, so a missing
    // settings_ip is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
