/*
 * Binds the toolbar_transparent layout: inflate builds the tree, and bind collects the back
 * ImageButton, the right-hand TextView and the RelativeLayout that serves both as root and as
 * rlToolbar. Lookups run in field order and stop at the first missing view, whose resource name
 * goes into a NullPointerException.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class ToolbarTransparentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ivBackToolbar;

  @NonNull
  public final TextView ivToolbarRight;

  /**
   * rlToolbar refers to the same object as rootView, not to a separate child.
   */
  @NonNull
  public final RelativeLayout rlToolbar;

  private ToolbarTransparentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ivBackToolbar, @NonNull TextView ivToolbarRight,
      @NonNull RelativeLayout rlToolbar) {
    this.rootView = rootView;
    this.ivBackToolbar = ivBackToolbar;
    this.ivToolbarRight = ivToolbarRight;
    this.rlToolbar = rlToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_transparent, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTransparentBinding bind(@NonNull View rootView) {
    int id;
    // If iv_back_toolbar is missing, the second lookup never runs, and id still holds
    // R.id.iv_back_toolbar when the block is left.
    missingId: {
      id = R.id.iv_back_toolbar;
      ImageButton ivBackToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ivBackToolbar == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_right;
      TextView ivToolbarRight = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarRight == null) {
        break missingId;
      }

      // The root layout itself is the toolbar container.
      RelativeLayout rlToolbar = (RelativeLayout) rootView;

      // Reached only when both child lookups succeeded; rootView is cast a second time for the
      // root field, giving the same object as rlToolbar.
      return new ToolbarTransparentBinding((RelativeLayout) rootView, ivBackToolbar,
          ivToolbarRight, rlToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
