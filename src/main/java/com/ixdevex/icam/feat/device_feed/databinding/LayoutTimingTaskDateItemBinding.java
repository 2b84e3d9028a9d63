/*
 * Wraps layout_timing_task_date_item, whose root is itself a SettingItemCheckBoxView, so the
 * binding needs no child lookups. inflate inflates without attaching, adds the view to the parent
 * only when asked, and then calls bind.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldefen.view.SettingItemCheckBoxView;
import com.ixdevex.icam.feat.device_feed.R;

/**
 * 本周的某一天Item
 */
public final class LayoutTimingTaskDateItemBinding implements ViewBinding {
  @NonNull
  private final SettingItemCheckBoxView rootView;

  @NonNull
  public final SettingItemCheckBoxView cbMonday;

  private LayoutTimingTaskDateItemBinding(@NonNull SettingItemCheckBoxView rootView,
      @NonNull SettingItemCheckBoxView cbMonday) {
    this.rootView = rootView;
    this.cbMonday = cbMonday;
  }

  @Override
  @NonNull
  public SettingItemCheckBoxView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimingTaskDateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimingTaskDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_timing_task_date_item, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimingTaskDateItemBinding bind(@NonNull View rootView) {
    // The explicit check fails with the message "rootView" before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // cbMonday is the root cast to its own type, so both fields refer to the same object. A root
    // of any other type throws ClassCastException here.
    SettingItemCheckBoxView cbMonday = (SettingItemCheckBoxView) rootView;

    return new LayoutTimingTaskDateItemBinding((SettingItemCheckBoxView) rootView, cbMonday);
  }
}
