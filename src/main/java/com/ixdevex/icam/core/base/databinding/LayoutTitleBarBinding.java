/*
 * Binds the layout_title_bar layout: a TitleBar as its only view, which is also the root.
 */
package com.ixdevex.icam.core.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hjq.bar.TitleBar;
import com.ixdevex.icam.core.base.R;

/**
 * Holds only the root view, which getRoot returns typed as TitleBar.
 */
public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final TitleBar rootView;

  private LayoutTitleBarBinding(@NonNull TitleBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TitleBar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params while adding the view only below. With
    // attachToParent true and a null parent, parent.addView throws.
    View root = inflater.inflate(R.layout.layout_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    // This check still runs despite @NonNull, because Java callers can pass null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the layout's root is not a TitleBar.
    return new LayoutTitleBarBinding((TitleBar) rootView);
  }
}
