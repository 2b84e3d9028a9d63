/*
 * Binds the layout_feed_copies_item layout to typed references: a ConstraintLayout root holding
 * two TextViews, copiesText and number. Both inflate overloads inflate the layout without
 * attaching it, add it to the parent only when asked, and then pass the root to bind. bind looks
 * up both children by id and fails at once if either is absent.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_feed.R;

public final class LayoutFeedCopiesItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView copiesText;

  @NonNull
  public final TextView number;

  private LayoutFeedCopiesItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView copiesText, @NonNull TextView number) {
    this.rootLayout = rootLayout;
    this.copiesText = copiesText;
    this.number = number;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutFeedCopiesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedCopiesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches separately with addView, so attachToParent true
    // needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_feed_copies_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedCopiesItemBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, the labeled block jumps straight to the error path with id still holding
    // the id that was not found. For example, if copiesText is found but number is not, the
    // message names R.id.number.
    missingId: {
      id = R.id.copiesText;
      TextView copiesText = ViewBindings.findChildViewById(rootView, id);
      if (copiesText == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout, otherwise
      // ClassCastException is thrown.
      return new LayoutFeedCopiesItemBinding((ConstraintLayout) rootView, copiesText, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
