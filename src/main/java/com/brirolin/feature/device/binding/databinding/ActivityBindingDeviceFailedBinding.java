// ViewBinding of activity_binding_device_failed.xml (in the pattern of the generated ones).
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Typed holder for the five views of the failed-binding layout: an image, a title, a description
 * and two buttons; instances come only from inflate or bind.
 */
public final class ActivityBindingDeviceFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Button next;

  @NonNull
  public final Button home;

  private ActivityBindingDeviceFailedBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView desc, @NonNull Button next, @NonNull Button home) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.desc = desc;
    this.next = next;
    this.home = home;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindingDeviceFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the result stays detached and its root
    // layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is always inflated detached, so the returned view is the layout root and not the
    // parent; it is attached only on request.
    View root = inflater.inflate(R.layout.activity_binding_device_failed, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceFailedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order image, title, desc, next, home, and the first missing one breaks
    // out with id still set to it; for example, a layout lacking desc reports R.id.desc even if
    // next and home are absent too.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.home;
      Button home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root is cast to LinearLayout.
      return new ActivityBindingDeviceFailedBinding((LinearLayout) rootView, image, title, desc, next, home);
    }
    // The readable name of the missing id goes into the message of the NullPointerException thrown
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
