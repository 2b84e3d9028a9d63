/*
 * Binds the rotate layout, giving typed access to a switch, a list view and a toolbar. Both
 * inflate overloads finish in bind. bind finds the three children by ID and builds the binding
 * only when all are present; otherwise it throws, naming the first missing ID.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class ActivityRotateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Switch roateSwitch;

  @NonNull
  public final ListView rotateList;

  @NonNull
  public final View toolbar;

  /**
   * Private, so bind is the only path to an instance and all three fields are already verified
   * non-null.
   */
  private ActivityRotateBinding(@NonNull RelativeLayout rootView, @NonNull Switch roateSwitch,
      @NonNull ListView rotateList, @NonNull View toolbar) {
    this.rootView = rootView;
    this.roateSwitch = roateSwitch;
    this.rotateList = rotateList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRotateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRotateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rotate, parent, false);
    // parent is not null-checked, so attachToParent set to true with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRotateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // Order decides the reported ID: with roate_switch and toolbar both missing, the message
      // names roate_switch.
      id = R.id.roate_switch;
      Switch roateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (roateSwitch == null) {
        break missingId;
      }

      id = R.id.rotate_list;
      ListView rotateList = ViewBindings.findChildViewById(rootView, id);
      if (rotateList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws after every lookup has passed.
      return new ActivityRotateBinding((RelativeLayout) rootView, roateSwitch, rotateList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
