/*
 * Binds the settings_night_vision_bottom layout, whose only bound view is its LinearLayout root;
 * no child views are looked up, so bind just checks and casts the root, and the only accessor is
 * getRoot.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tg.app.R;

public final class SettingsNightVisionBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SettingsNightVisionBottomBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsNightVisionBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsNightVisionBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_night_vision_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsNightVisionBottomBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is what reports a null root, using the parameter
    // name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with a ClassCastException.
    return new SettingsNightVisionBottomBinding((LinearLayout) rootView);
  }
}
