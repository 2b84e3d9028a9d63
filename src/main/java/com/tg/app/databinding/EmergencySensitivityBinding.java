/*
 * Binds the emergency_sensitivity layout: a ListView, a description TextView and a toolbar view
 * under a RelativeLayout root. inflate always ends in bind. bind either returns an instance with
 * all three references set or throws a NullPointerException naming the missing ID.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class EmergencySensitivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ListView emergencySensitivityList;

  @NonNull
  public final TextView sensitivityDesc;

  /**
   * Typed only as View, so code that needs more than View methods on it must cast.
   */
  @NonNull
  public final View toolbar;

  private EmergencySensitivityBinding(@NonNull RelativeLayout root,
      @NonNull ListView emergencySensitivityList, @NonNull TextView sensitivityDesc,
      @NonNull View toolbar) {
    this.root = root;
    this.emergencySensitivityList = emergencySensitivityList;
    this.sensitivityDesc = sensitivityDesc;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmergencySensitivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to be resolved against,
    // so whoever adds the view later sets its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencySensitivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emergency_sensitivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencySensitivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emergency_sensitivity_list;
      ListView emergencySensitivityList = ViewBindings.findChildViewById(rootView, id);
      if (emergencySensitivityList == null) {
        break missingId;
      }

      id = R.id.sensitivity_desc;
      TextView sensitivityDesc = ViewBindings.findChildViewById(rootView, id);
      if (sensitivityDesc == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout. Any other root type fails here with
      // a ClassCastException rather than the missing-ID error.
      return new EmergencySensitivityBinding((RelativeLayout) rootView, emergencySensitivityList,
          sensitivityDesc, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
