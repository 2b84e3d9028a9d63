/*
 * Binds the views of the layout_light_setting_panel resource to typed, final fields, so callers
 * reach the panel's six child views without repeated lookups. Either inflate overload inflates the
 * layout and hands the root to bind. bind resolves every child by id in a fixed order and then
 * builds the instance. bind can also be called directly on a view inflated elsewhere. The binding
 * keeps view references only and holds no other state.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.tg.app.R;
import com.widget.RangeSeekBar;

public final class LayoutLightSettingPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingItemTextView lightSettingBtn;

  @NonNull
  public final LinearLayout luminance;

  @NonNull
  public final RangeSeekBar luminanceProgress;

  @NonNull
  public final SettingItemSwitchView switchSetting;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtStartTime;

  /**
   * Private, so instances come only from bind, which guarantees every field is non-null before
   * this runs.
   */
  private LayoutLightSettingPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingItemTextView lightSettingBtn, @NonNull LinearLayout luminance,
      @NonNull RangeSeekBar luminanceProgress, @NonNull SettingItemSwitchView switchSetting,
      @NonNull TextView txtProgress, @NonNull TextView txtStartTime) {
    this.rootView = rootView;
    this.lightSettingBtn = lightSettingBtn;
    this.luminance = luminance;
    this.luminanceProgress = luminanceProgress;
    this.switchSetting = switchSetting;
    this.txtProgress = txtProgress;
    this.txtStartTime = txtStartTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLightSettingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached;
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLightSettingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because attaching is done by hand below, so the parent
    // only supplies layout params. If attachToParent is true, the parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_light_setting_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLightSettingPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // holding the first missing view. For example, when only txt_start_time is absent, the message
    // names txt_start_time; ids after a failed one are never checked.
    missingId: {
      id = R.id.lightSettingBtn;
      SettingItemTextView lightSettingBtn = ViewBindings.findChildViewById(rootView, id);
      if (lightSettingBtn == null) {
        break missingId;
      }

      id = R.id.luminance;
      LinearLayout luminance = ViewBindings.findChildViewById(rootView, id);
      if (luminance == null) {
        break missingId;
      }

      id = R.id.luminanceProgress;
      RangeSeekBar luminanceProgress = ViewBindings.findChildViewById(rootView, id);
      if (luminanceProgress == null) {
        break missingId;
      }

      id = R.id.switchSetting;
      SettingItemSwitchView switchSetting = ViewBindings.findChildViewById(rootView, id);
      if (switchSetting == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.txt_start_time;
      TextView txtStartTime = ViewBindings.findChildViewById(rootView, id);
      if (txtStartTime == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout and throws ClassCastException otherwise;
      // it is reached only after all six children are found.
      return new LayoutLightSettingPanelBinding((ConstraintLayout) rootView, lightSettingBtn,
          luminance, luminanceProgress, switchSetting, txtProgress, txtStartTime);
    }
    // Turns the numeric id into its package:type/name resource name, so the message names the
    // missing view rather than showing an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
