/*
 * Binds the screen-swap layout, exposing a background container, a setting switch row, a settings
 * container and a toolbar. inflate builds the tree and delegates to bind. bind takes the
 * background straight from the root and looks up the other three children by ID. A missing child
 * makes it throw rather than return a partial binding.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemSwitchView;
import com.tg.app.R;

public final class ActivityScreenSwapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlBkg;

  @NonNull
  public final SettingItemSwitchView rlScreenSwap;

  @NonNull
  public final LinearLayout settingsBase;

  @NonNull
  public final View toolbar;

  /**
   * rootView and rlBkg receive the same object from bind, so they are two names for one view.
   */
  private ActivityScreenSwapBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlBkg,
      @NonNull SettingItemSwitchView rlScreenSwap, @NonNull LinearLayout settingsBase,
      @NonNull View toolbar) {
    this.rootView = rootView;
    this.rlBkg = rlBkg;
    this.rlScreenSwap = rlScreenSwap;
    this.settingsBase = settingsBase;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenSwapBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenSwapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced false; a given parent only supplies layout params, and attaching happens
    // through addView below.
    View root = inflater.inflate(R.layout.activity_screen_swap, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws here, as parent is used unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenSwapBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // rlBkg is not looked up: it is the root cast to RelativeLayout, so it can never be null. A
      // root of another class throws ClassCastException here, before any child is searched.
      RelativeLayout rlBkg = (RelativeLayout) rootView;

      // Only the three remaining views can take the break; with settings_base and toolbar both
      // missing, settings_base is the one reported.
      id = R.id.rl_screen_swap;
      SettingItemSwitchView rlScreenSwap = ViewBindings.findChildViewById(rootView, id);
      if (rlScreenSwap == null) {
        break missingId;
      }

      id = R.id.settings_base;
      LinearLayout settingsBase = ViewBindings.findChildViewById(rootView, id);
      if (settingsBase == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityScreenSwapBinding((RelativeLayout) rootView, rlBkg, rlScreenSwap,
          settingsBase, toolbar);
    }
    // id here is the first child ID whose lookup returned null; rl_bkg can never appear, since it
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
