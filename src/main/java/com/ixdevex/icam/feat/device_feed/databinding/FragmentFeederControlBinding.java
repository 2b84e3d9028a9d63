/*
 * Binds fragment_feeder_control: the manual feed area and the microphone, settings, timing and records buttons.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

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
import com.ixdevex.icam.feat.device_feed.R;

/**
 * Holds the layout's root and five child views, all found by id in bind, so every field is
 * non-null once an instance exists.
 */
public final class FragmentFeederControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout manualFeedContainer;

  @NonNull
  public final ImageView microphoneButton;

  @NonNull
  public final TextView settingButton;

  @NonNull
  public final TextView timingButton;

  @NonNull
  public final TextView recordsButton;

  private FragmentFeederControlBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout manualFeedContainer,
      @NonNull ImageView microphoneButton,
      @NonNull TextView settingButton,
      @NonNull TextView timingButton,
      @NonNull TextView recordsButton) {
    this.rootView = rootView;
    this.manualFeedContainer = manualFeedContainer;
    this.microphoneButton = microphoneButton;
    this.settingButton = settingButton;
    this.timingButton = timingButton;
    this.recordsButton = recordsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeederControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeederControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent; the root is
    // added by hand below when asked.
    View root = inflater.inflate(R.layout.fragment_feeder_control, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeederControlBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each sets id first; the first null breaks out with its id:
    // with manualFeedContainer and microphoneButton found but settingButton absent, id holds
    // R.id.settingButton and the last two views are not searched.
    missingId: {
      id = R.id.manualFeedContainer;
      LinearLayout manualFeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (manualFeedContainer == null) {
        break missingId;
      }

      id = R.id.microphoneButton;
      ImageView microphoneButton = ViewBindings.findChildViewById(rootView, id);
      if (microphoneButton == null) {
        break missingId;
      }

      id = R.id.settingButton;
      TextView settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.timingButton;
      TextView timingButton = ViewBindings.findChildViewById(rootView, id);
      if (timingButton == null) {
        break missingId;
      }

      id = R.id.recordsButton;
      TextView recordsButton = ViewBindings.findChildViewById(rootView, id);
      if (recordsButton == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout, the same type as manualFeedContainer; any
      // other root type throws ClassCastException.
      return new FragmentFeederControlBinding((LinearLayout) rootView, manualFeedContainer, microphoneButton, settingButton, timingButton, recordsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a lookup failed; getResourceName gives the id in its full
    // package:type/name form, naming the view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
