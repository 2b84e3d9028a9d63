/*
 * Binds a day-of-week checkbox row whose layout root is itself a SettingItemCheckBoxView. The root
 * is exposed twice, through getRoot and as cbMonday, both referring to the same object, so state
 * set through cbMonday is what getRoot shows.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldefen.view.SettingItemCheckBoxView;
import com.ixdevex.icam.feat.device_setting.R;

public final class LayoutWorkTaskDayOfWeekItemBinding implements ViewBinding {
  @NonNull
  private final SettingItemCheckBoxView rootView;

  @NonNull
  public final SettingItemCheckBoxView cbMonday;

  private LayoutWorkTaskDayOfWeekItemBinding(@NonNull SettingItemCheckBoxView rootView,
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
  public static LayoutWorkTaskDayOfWeekItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorkTaskDayOfWeekItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view the checkbox row itself; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_work_task_day_of_week_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorkTaskDayOfWeekItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search happens here: cbMonday is the root cast to SettingItemCheckBoxView, which
    // throws ClassCastException if the layout root has another type.
    SettingItemCheckBoxView cbMonday = (SettingItemCheckBoxView) rootView;

    return new LayoutWorkTaskDayOfWeekItemBinding((SettingItemCheckBoxView) rootView, cbMonday);
  }
}
