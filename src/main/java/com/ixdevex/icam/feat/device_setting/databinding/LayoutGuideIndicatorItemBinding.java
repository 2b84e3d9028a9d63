/*
 * Wraps a single-view indicator layout that has no child views to expose, so the binding only
 * keeps its root as a plain View.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.feat.device_setting.R;

public final class LayoutGuideIndicatorItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutGuideIndicatorItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideIndicatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideIndicatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the binding holds the indicator view itself; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_guide_indicator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideIndicatorItemBinding bind(@NonNull View rootView) {
    // With no children to resolve, bind's only check is this explicit null test on rootView, which
    // throws despite the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutGuideIndicatorItemBinding(rootView);
  }
}
