/*
 * Binds a bottom-sheet layout whose root is a RelativeLayout holding a RelativeLayout and a
 * TextView, and exposes them as final fields. Both inflate overloads end in bind, which resolves
 * every child once and either returns a fully populated binding or throws, so a caller never sees
 * a partly filled instance.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutBottomSheetPrePositionAddBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlBkg;

  @NonNull
  public final TextView text;

  private LayoutBottomSheetPrePositionAddBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlBkg, @NonNull TextView text) {
    this.rootView = rootView;
    this.rlBkg = rlBkg;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetPrePositionAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetPrePositionAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout parameters; attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_pre_position_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetPrePositionAddBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.rl_bkg;
      RelativeLayout rlBkg = ViewBindings.findChildViewById(rootView, id);
      if (rlBkg == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a RelativeLayout
      // fails with ClassCastException instead of the missing-view error.
      return new LayoutBottomSheetPrePositionAddBinding((RelativeLayout) rootView, rlBkg, text);
    }
    // Reached only through a break, so id still holds the lookup that failed: for example
    // R.id.text when rl_bkg was found but text was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
