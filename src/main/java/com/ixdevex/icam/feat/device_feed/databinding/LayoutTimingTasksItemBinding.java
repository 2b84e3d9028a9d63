/*
 * Wraps layout_timing_tasks_item, whose root is a SettingItemSwitchViewEx with no child fields, so
 * callers reach everything through getRoot. inflate inflates without attaching, adds the view to
 * the parent only when asked, and then calls bind.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldefen.view.SettingItemSwitchViewEx;
import com.ixdevex.icam.feat.device_feed.R;

/**
 * 定时饲喂Item
 */
public final class LayoutTimingTasksItemBinding implements ViewBinding {
  @NonNull
  private final SettingItemSwitchViewEx rootView;

  private LayoutTimingTasksItemBinding(@NonNull SettingItemSwitchViewEx rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SettingItemSwitchViewEx getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimingTasksItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimingTasksItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_timing_tasks_item, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimingTasksItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a SettingItemSwitchViewEx throws ClassCastException.
    return new LayoutTimingTasksItemBinding((SettingItemSwitchViewEx) rootView);
  }
}
