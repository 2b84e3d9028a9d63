/*
 * Binds a work-task row whose layout root is a SettingItemSwitchViewEx, exposed only through
 * getRoot since there are no separate child fields.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldefen.view.SettingItemSwitchViewEx;
import com.ixdevex.icam.feat.device_setting.R;

public final class LayoutWorkTasksItemBinding implements ViewBinding {
  @NonNull
  private final SettingItemSwitchViewEx rootView;

  private LayoutWorkTasksItemBinding(@NonNull SettingItemSwitchViewEx rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SettingItemSwitchViewEx getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorkTasksItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorkTasksItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned root is the switch row; attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_work_tasks_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorkTasksItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // After the null check, the only requirement is that the layout root be a
    // SettingItemSwitchViewEx; any other root type makes this cast throw ClassCastException.
    return new LayoutWorkTasksItemBinding((SettingItemSwitchViewEx) rootView);
  }
}
