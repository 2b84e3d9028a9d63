/*
 * Binds a layout whose root is itself the only TextView, used as a single item in the definition
 * list. The inflate overloads inflate without attaching, optionally add the root to the parent,
 * then call bind. bind casts the root and exposes it twice, as getRoot and as hintTitle.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.module.device.call.R;

public final class LayoutDefinitionBottomItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView hintTitle;

  private LayoutDefinitionBottomItemBinding(@NonNull TextView rootView,
      @NonNull TextView hintTitle) {
    this.rootView = rootView;
    this.hintTitle = hintTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_definition_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding bind(@NonNull View rootView) {
    // Unlike the other bindings there is no child lookup, so the only failure checked is a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // hintTitle and rootView are the same object, so changing one changes the other. A root that
    // is not a TextView throws ClassCastException.
    TextView hintTitle = (TextView) rootView;

    return new LayoutDefinitionBottomItemBinding((TextView) rootView, hintTitle);
  }
}
