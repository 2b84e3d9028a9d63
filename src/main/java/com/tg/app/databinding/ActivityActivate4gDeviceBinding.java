/*
 * View binding of activity_activate_4g_device.xml: the views its screen looks up.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tg.app.R;

/**
 * Holds the LinearLayout root and three child views. The constructor is private, so instances come
 * only from bind, which checks every view first. A built binding therefore never holds a null
 * field.
 */
public final class ActivityActivate4gDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView hintBanner;

  @NonNull
  public final RecyclerView hintIndicator;

  @NonNull
  public final TextView loadingDescription;

  private ActivityActivate4gDeviceBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView hintBanner, @NonNull RecyclerView hintIndicator, @NonNull TextView loadingDescription) {
    this.rootView = rootView;
    this.hintBanner = hintBanner;
    this.hintIndicator = hintIndicator;
    this.loadingDescription = loadingDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivate4gDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivate4gDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards, so bind always gets the layout's
    // own root. When attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_activate_4g_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivate4gDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to one error path while id still holds the
    // id it was looking for. Lookups run in the order hintBanner, hintIndicator,
    // loadingDescription, so only the first absent view is reported.
    missingId: {
      id = R.id.hintBanner;
      RecyclerView hintBanner = ViewBindings.findChildViewById(rootView, id);
      if (hintBanner == null) {
        break missingId;
      }

      id = R.id.hintIndicator;
      RecyclerView hintIndicator = ViewBindings.findChildViewById(rootView, id);
      if (hintIndicator == null) {
        break missingId;
      }

      id = R.id.loadingDescription;
      TextView loadingDescription = ViewBindings.findChildViewById(rootView, id);
      if (loadingDescription == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityActivate4gDeviceBinding((LinearLayout) rootView, hintBanner, hintIndicator, loadingDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, not the bare int, so the
    // missing id can be read straight from the crash.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
