/*
 * Holds typed references to the views of the number picker layout: a ConstraintLayout root with
 * cancel and confirm text views, a title, and a WheelView inside a FrameLayout container. Callers
 * either inflate the layout with one of the inflate methods or pass an already inflated view to
 * bind. Both paths end in bind, which looks up every child by id and fails on the first one that
 * is absent. The private constructor is reached only from bind, so every field is set to a view
 * that was found.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.picker.wheelview.WheelView;

public final class LayoutNumberPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final WheelView numberOptions;

  @NonNull
  public final FrameLayout numberOptionsContainer;

  @NonNull
  public final TextView title;

  private LayoutNumberPickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull WheelView numberOptions,
      @NonNull FrameLayout numberOptionsContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.numberOptions = numberOptions;
    this.numberOptionsContainer = numberOptionsContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false for attach lets the inflater apply the parent's
    // layout parameters to the root, while attaching stays under this method's control. An
    // attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup assigns id before searching, so breaking out leaves id holding the view that was
    // not found. When several views are absent, the order of these checks decides which id is
    // reported.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.numberOptions;
      WheelView numberOptions = ViewBindings.findChildViewById(rootView, id);
      if (numberOptions == null) {
        break missingId;
      }

      id = R.id.numberOptionsContainer;
      FrameLayout numberOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (numberOptionsContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new LayoutNumberPickerBinding((ConstraintLayout) rootView, cancel, confirm,
          numberOptions, numberOptionsContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
