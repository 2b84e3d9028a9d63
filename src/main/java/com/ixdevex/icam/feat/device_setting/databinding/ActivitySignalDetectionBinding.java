/*
 * View binding for activity_signal_detection.xml, written in the pattern of the generated ones.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Holds the root, deviceImage and four TextViews; the private constructor is called only from bind
 * once all five were found, so none of the fields is null.
 */
public final class ActivitySignalDetectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as an ImageView, so the view under deviceImage must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView refresh;

  @NonNull
  public final TextView completed;

  /**
   * deviceName, statusText, refresh and completed share the TextView type, so their order here
   * must match the call in bind or they would bind to the wrong views without a compile error.
   */
  private ActivitySignalDetectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceImage, @NonNull TextView deviceName, @NonNull TextView statusText, @NonNull TextView refresh, @NonNull TextView completed) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.statusText = statusText;
    this.refresh = refresh;
    this.completed = completed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignalDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root carries no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignalDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind searches; addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_signal_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignalDetectionBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // The five lookups run in field order and stop at the first miss; with statusText and
    // completed both absent, the error names statusText.
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.refresh;
      TextView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.completed;
      TextView completed = ViewBindings.findChildViewById(rootView, id);
      if (completed == null) {
        break missingId;
      }

      // Reached only when all five views were found; the cast requires a LinearLayout root or
      // throws ClassCastException.
      return new ActivitySignalDetectionBinding((LinearLayout) rootView, deviceImage, deviceName, statusText, refresh, completed);
    }
    // Only a break leads here; the id set just before the failed lookup becomes its resource name
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
