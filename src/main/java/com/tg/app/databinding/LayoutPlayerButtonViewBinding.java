/*
 * Binds the layout_player_button_view resource: a RelativeLayout root containing a BlurringView
 * and an ImageButton, each exposed as a final field. Callers inflate through either overload or
 * call bind on an existing view. All routes end in bind, which checks that both children exist
 * before constructing.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.BlurringView;
import com.tg.app.R;

public final class LayoutPlayerButtonViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BlurringView blurringView;

  @NonNull
  public final ImageButton btnImage;

  private LayoutPlayerButtonViewBinding(@NonNull RelativeLayout rootView,
      @NonNull BlurringView blurringView, @NonNull ImageButton btnImage) {
    this.rootView = rootView;
    this.blurringView = blurringView;
    this.btnImage = btnImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is returned detached, with no parent
    // for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerButtonViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // blurring_view is checked before btn_image, so when both are absent the message reports
      // blurring_view.
      id = R.id.blurring_view;
      BlurringView blurringView = ViewBindings.findChildViewById(rootView, id);
      if (blurringView == null) {
        break missingId;
      }

      id = R.id.btn_image;
      ImageButton btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      return new LayoutPlayerButtonViewBinding((RelativeLayout) rootView, blurringView, btnImage);
    }
    // The message carries the resource name of the missing child rather than its integer id, which
    // keeps the exception text readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
