// ViewBinding of activity_binding_device_bound.xml (in the pattern of the generated ones).
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;

/**
 * Typed holder of the four views of the bound-device layout; instances come only from inflate or
 * bind, which check every id first.
 */
public final class ActivityBindingDeviceBoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView owner;

  @NonNull
  public final Button requestShare;

  @NonNull
  public final Button bindAsNew;

  @NonNull
  public final Button back;

  private ActivityBindingDeviceBoundBinding(@NonNull LinearLayout rootView, @NonNull TextView owner, @NonNull Button requestShare, @NonNull Button bindAsNew, @NonNull Button back) {
    this.rootView = rootView;
    this.owner = owner;
    this.requestShare = requestShare;
    this.bindAsNew = bindAsNew;
    this.back = back;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindingDeviceBoundBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes such as layout_width are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceBoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself rather than the parent,
    // so bind always receives the LinearLayout; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_binding_device_bound, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceBoundBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before checking, so breaking out of this labeled block
    // leaves id naming the first view that was absent.
    missingId: {
      id = R.id.owner;
      TextView owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.request_share;
      Button requestShare = ViewBindings.findChildViewById(rootView, id);
      if (requestShare == null) {
        break missingId;
      }

      id = R.id.bind_as_new;
      Button bindAsNew = ViewBindings.findChildViewById(rootView, id);
      if (bindAsNew == null) {
        break missingId;
      }

      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityBindingDeviceBoundBinding((LinearLayout) rootView, owner, requestShare, bindAsNew, back);
    }
    // getResourceName turns the missing id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
