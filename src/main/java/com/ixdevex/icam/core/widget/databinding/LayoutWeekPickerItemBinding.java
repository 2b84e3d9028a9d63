/*
 * Binds the week picker item layout, whose root is itself a SettingItemCheckBoxView with no
 * required children. The inflate methods defer to bind as in the other bindings, but bind only
 * casts the root instead of searching for child views.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldefen.view.SettingItemCheckBoxView;
import com.ixdevex.icam.core.widget.R;

public final class LayoutWeekPickerItemBinding implements ViewBinding {
  @NonNull
  private final SettingItemCheckBoxView rootView;

  @NonNull
  public final SettingItemCheckBoxView cbMonday;

  private LayoutWeekPickerItemBinding(@NonNull SettingItemCheckBoxView rootView,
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
  public static LayoutWeekPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeekPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_week_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeekPickerItemBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException that names the parameter, before the
    // cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // cbMonday and rootView refer to the same object, so getRoot() and cbMonday return one view. A
    // root of any other type throws ClassCastException.
    SettingItemCheckBoxView cbMonday = (SettingItemCheckBoxView) rootView;

    return new LayoutWeekPickerItemBinding((SettingItemCheckBoxView) rootView, cbMonday);
  }
}
