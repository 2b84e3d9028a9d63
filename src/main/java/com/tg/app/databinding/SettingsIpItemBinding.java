/*
 * Wraps the settings_ip_item layout: inflate builds the view tree from the layout resource and
 * hands the root to bind. bind looks up the item_resolution TextView and the settings_ip
 * IPEditText and keeps them in final fields next to the RelativeLayout root. bind can also be
 * called on a tree that was inflated elsewhere. Every reference is set once in the private
 * constructor, so a binding either has all its views or is never created.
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

import com.zaldefen.view.IPEditText;
import com.tg.app.R;

public final class SettingsIpItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemResolution;

  @NonNull
  public final IPEditText settingsIp;

  private SettingsIpItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemResolution, @NonNull IPEditText settingsIp) {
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
  public static SettingsIpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsIpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout can get parameters that fit that parent; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.settings_ip_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsIpItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_resolution;
      TextView itemResolution = ViewBindings.findChildViewById(rootView, id);
      if (itemResolution == null) {
        break missingId;
      }

      id = R.id.settings_ip;
      IPEditText settingsIp = ViewBindings.findChildViewById(rootView, id);
      if (settingsIp == null) {
        break missingId;
      }

      return new SettingsIpItemBinding((RelativeLayout) rootView, itemResolution, settingsIp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
